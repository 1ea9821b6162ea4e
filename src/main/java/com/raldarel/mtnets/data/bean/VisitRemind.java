/*
 * Holds a visit reminder as five strings: plain text, an HTML form, a title, a visitor cookie id
 * and an overflow-visitor value. Fields start null, and the accessors neither copy nor check them.
 */
package com.raldarel.mtnets.data.bean;

public class VisitRemind {
    private String Text;
    private String Html;
    private String Title;
    private String VisitorCookieID;
    /**
     * OverFlowVisitor is a String, so any count or flag it carries must be parsed by the reader.
     */
    private String OverFlowVisitor;

    public String getText() {
        return Text;
    }

    public void setText(String Text) {
        this.Text = Text;
    }

    public String getHtml() {
        return Html;
    }

    public void setHtml(String Html) {
        this.Html = Html;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getVisitorCookieID() {
        return VisitorCookieID;
    }

    public void setVisitorCookieID(String VisitorCookieID) {
        this.VisitorCookieID = VisitorCookieID;
    }

    public String getOverFlowVisitor() {
        return OverFlowVisitor;
    }

    public void setOverFlowVisitor(String OverFlowVisitor) {
        this.OverFlowVisitor = OverFlowVisitor;
    }
}
