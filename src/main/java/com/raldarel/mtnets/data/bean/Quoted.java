/*
 * Holds a parsed quote response as plain data with no logic: a Quoted has a list of DetailBeanX
 * entries, each entry carries one InquiryProInfoBean, and that in turn has its own list of
 * DetailBean line items. Every value, including money and counts, is kept as a String, so callers
 * must parse and validate numbers themselves. Fields are public and also have getters and setters.
 * Both routes read and write the same field, so a setter adds no checks.
 */
package com.raldarel.mtnets.data.bean;

import java.util.List;

/**
 * 询价问盘
 */

public class Quoted {

    /**
     * Top level list of entries. It stays null until assigned, and the list reference is kept as
     * given, so changes made through it are seen by every holder.
     */
    public List<DetailBeanX> Detail;

    /**
     * One entry in the top level list, pairing inquiry and quote identifiers with the totals and
     * the nested inquiry product info.
     */
    public static class DetailBeanX {

        /**
         * Nested inquiry block. It stays null until set, and its own class offers only public
         * fields, no accessors.
         */
        public InquiryProInfoBean InquiryProInfo;
        public String strInvoiceType;
        public String InquiryID;
        /**
         * Freight, total and invoice type are raw strings with no format or unit enforced here, so
         * whatever text arrives passes through unchanged.
         */
        public String strFreight;
        public String strTotal;
         public String stradderssName;
        /**
         * QuoteID here belongs to the entry. Each DetailBean below has its own QuoteID field, and
         * nothing in these classes keeps the two in step.
         */
        public String QuoteID;
        public String strBidRequirement;

        public String getStradderssName() {
            return stradderssName;
        }

        public void setStradderssName(String stradderssName) {
            this.stradderssName = stradderssName;
        }
        public String getStrFreight() {
            return strFreight;
        }

        public void setStrFreight(String strFreight) {
            this.strFreight = strFreight;
        }

        public String getStrBidRequirement() {
            return strBidRequirement;
        }

        public void setStrBidRequirement(String strBidRequirement) {
            this.strBidRequirement = strBidRequirement;
        }

        public String getStrInvoiceType() {
            return strInvoiceType;
        }

        public void setStrInvoiceType(String strInvoiceType) {
            this.strInvoiceType = strInvoiceType;
        }

        public String getStrTotal() {
            return strTotal;
        }

        public void setStrTotal(String strTotal) {
            this.strTotal = strTotal;
        }

         public InquiryProInfoBean getInquiryProInfo() {
            return InquiryProInfo;
        }

        public void setInquiryProInfo(InquiryProInfoBean InquiryProInfo) {
            this.InquiryProInfo = InquiryProInfo;
        }

        public String getQuoteID() {
            return QuoteID;
        }

        public void setQuoteID(String QuoteID) {
            this.QuoteID = QuoteID;
        }

        public String getInquiryID() {
            return InquiryID;
        }

        public void setInquiryID(String InquiryID) {
            this.InquiryID = InquiryID;
        }

        /**
         * Product info for an inquiry, exposed only through public fields with no getters or
         * setters; its Detail list holds the line items.
         */
        public static class InquiryProInfoBean {

            public String Method;
            /**
             * A field named Class is legal because only lowercase class is reserved. Inside this
             * class and DetailBean, though, a bare Class in an expression such as Class.forName
             * resolves to this String, so write java.lang.Class there.
             */
            public String Class;
            /**
             * PageCount and Counts are strings, so any paging arithmetic needs a parse step that
             * can fail on non-numeric text.
             */
            public String PageCount;
            public String Counts;
            /**
             * Line items. This list is separate from the outer Detail list, which holds
             * DetailBeanX entries rather than DetailBean.
             */
            public List<DetailBean> Detail;

            /**
             * One line item of the inquiry, with its own ID, parent InquiryProID and QuoteID, plus
             * quantity, price, tax, freight and total, all as strings.
             */
            public static class DetailBean {

                public String ID;
                public String InquiryProID;
                public String QuoteID;
                public String Title;
                public String ClassID;
                /**
                 * Amount and InqAmount are kept side by side, as are ProBrand/IProBrand and
                 * ProType/IProType. Nothing here compares or copies one into the other.
                 */
                public String Amount;
                public String Unit;
                public String Describe;
                public String Tax;
                public String Price;
                public String Freight;
                public String Total;
                public String ProBrand;
                public String ProType;
                public String InqAmount;
                public String ProIsShow;
                public String IProBrand;
                public String IProType;

                public String getID() {
                    return ID;
                }

                public void setID(String ID) {
                    this.ID = ID;
                }

                public String getInquiryProID() {
                    return InquiryProID;
                }

                public void setInquiryProID(String InquiryProID) {
                    this.InquiryProID = InquiryProID;
                }

                public String getQuoteID() {
                    return QuoteID;
                }

                public void setQuoteID(String QuoteID) {
                    this.QuoteID = QuoteID;
                }

                public String getTitle() {
                    return Title;
                }

                public void setTitle(String Title) {
                    this.Title = Title;
                }

                public String getClassID() {
                    return ClassID;
                }

                public void setClassID(String ClassID) {
                    this.ClassID = ClassID;
                }

                public String getAmount() {
                    return Amount;
                }

                public void setAmount(String Amount) {
                    this.Amount = Amount;
                }

                public String getUnit() {
                    return Unit;
                }

                public void setUnit(String Unit) {
                    this.Unit = Unit;
                }

                public String getDescribe() {
                    return Describe;
                }

                public void setDescribe(String Describe) {
                    this.Describe = Describe;
                }

                public String getTax() {
                    return Tax;
                }

                public void setTax(String Tax) {
                    this.Tax = Tax;
                }

                public String getPrice() {
                    return Price;
                }

                public void setPrice(String Price) {
                    this.Price = Price;
                }

                public String getFreight() {
                    return Freight;
                }

                public void setFreight(String Freight) {
                    this.Freight = Freight;
                }

                public String getTotal() {
                    return Total;
                }

                public void setTotal(String Total) {
                    this.Total = Total;
                }

                public String getProBrand() {
                    return ProBrand;
                }

                public void setProBrand(String ProBrand) {
                    this.ProBrand = ProBrand;
                }

                public String getProType() {
                    return ProType;
                }

                public void setProType(String ProType) {
                    this.ProType = ProType;
                }

                public String getInqAmount() {
                    return InqAmount;
                }

                public void setInqAmount(String InqAmount) {
                    this.InqAmount = InqAmount;
                }

                public String getProIsShow() {
                    return ProIsShow;
                }

                public void setProIsShow(String ProIsShow) {
                    this.ProIsShow = ProIsShow;
                }

                public String getIProBrand() {
                    return IProBrand;
                }

                public void setIProBrand(String IProBrand) {
                    this.IProBrand = IProBrand;
                }

                public String getIProType() {
                    return IProType;
                }

                public void setIProType(String IProType) {
                    this.IProType = IProType;
                }
            }
        }
    }
}
