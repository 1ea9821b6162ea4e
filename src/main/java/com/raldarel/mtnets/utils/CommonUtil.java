/*
 * Static helpers with no shared state: checks on numeric ids, lengths and formats of names, phone
 * numbers and e-mail addresses, masking of the latter two, time labels relative to the device's
 * current local day, display-name fallbacks, account-type detection, page counting,
 * domain-placeholder expansion and version parsing. The masking methods call the matching
 * validator first, which guarantees the string shape they slice.
 */
package com.raldarel.mtnets.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.raldarel.mtnets.constants.Constants;
import com.raldarel.mtnets.data.bean.UserInfo;
import com.raldarel.mtnets.data.enumeration.AccountTypes;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

@SuppressLint({ "SimpleDateFormat", "NewApi" })
public class CommonUtil {

    // Only values of 10000 and above count as user ids; 9999, zero and every negative number are
    // rejected.
    public static boolean isUserId(int userId) {
        return userId > 9999;
    }

    public static boolean isNotUserId(int userId){
        return !isUserId(userId);
    }

    // Any non-zero value, negative ones included, counts as a call id; isMessageId and isRoomId
    // follow the same rule.
    public static boolean isCallId(long callId) {
        return callId != 0;
    }

    public static boolean isNotCallId(long callId) {
        return !isCallId(callId);
    }

    public static boolean isMessageId(int messageId) {
        return messageId != 0;
    }

    public static boolean isNotMessageId(int messageId) {
        return !isMessageId(messageId);
    }

    public static boolean isRoomId(int roomId) {
        return roomId != 0;
    }

    public static boolean isNotRoomId(int roomId) {
        return !isRoomId(roomId);
    }

    // Unlike the other id checks, group ids must be strictly positive, so -1 is not a group id.
    public static boolean isGroupId(int groupId) {
        return groupId > 0;
    }

    public static boolean isNotGroupId(int groupId) {
        return !isGroupId(groupId);
    }

    // Null, empty and whitespace-only input is rejected first; otherwise the length from
    // StringUtils.strLen must be 3 to 14 inclusive. isBindName and isShareVideoname keep the same
    // shape with upper bounds of 99 and 512.
    public static boolean isNickname(String nickname) {
        if (!StringUtils.isEmpty(nickname) && !StringUtils.isBlank(nickname)) {
            int lens = StringUtils.strLen(nickname);
            return lens<15 && lens>2;
        }
        return false;
    }
    public static boolean isBindName(String nickname) {
        if (!StringUtils.isEmpty(nickname) && !StringUtils.isBlank(nickname)) {
            int lens = StringUtils.strLen(nickname);
            return lens<100 && lens>2;
        }
        return false;
    }

    public static boolean isNotNickname(String nickname) {
        return !isNickname(nickname);
    }
    public static boolean isShareVideoname(String shareVideoname) {
        if (!StringUtils.isEmpty(shareVideoname) && !StringUtils.isBlank(shareVideoname)) {
            int lens = StringUtils.strLen(shareVideoname);
            return lens<513 && lens>2;
        }
        return false;
    }
    public static boolean isNotShareVideoname(String shareVideoname) {
        return !isShareVideoname(shareVideoname);
    }

    /**
     * 验证手机格式
     */
    public static boolean isMobile(String number) {
        // Needs exactly 11 characters: a leading 1, a second digit from 3 to 9, then nine digits,
        // so 13812345678 passes and 12812345678 fails.
        boolean isMatch = false;
        if (number != null && number.length() == 11) {
            String num = "^1([3-9])\\d{9}$";
            Pattern p = Pattern.compile(num);
            Matcher m = p.matcher(number);
            isMatch = m.matches();
        }
        return isMatch;
    }
    public static String maskMobile(String mobile) {
        // Input failing isMobile is returned as is; otherwise the first three digits are kept and
        // the next four replaced, so 13812345678 becomes 138****5678.
        if (!isMobile(mobile)) return mobile;
        String replaceStr = "****";
        final int prevIdx = 3;
        return mobile.substring(0, prevIdx) + replaceStr + mobile.substring(prevIdx + replaceStr.length());
    }
    private static final String REGEX_EMAIL =
            "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
    public static boolean isEmail(String email){
        if(StringUtils.isEmpty(email)){
            return false;
        }else{
            Pattern p = Pattern.compile(REGEX_EMAIL);
            Matcher m = p.matcher(email);

            return m.matches();
        }
    }
    public static String maskEmail(String email){
        if(!isEmail(email)) return email;
        String stars="***";
        final int minLen=2;
        int preLen = minLen, i = email.indexOf("@");
        if(i<minLen) preLen=i;
        return email.substring(0,preLen)+stars+email.substring(i);
    }

    public static long genSecondId() {
        return System.currentTimeMillis();
    }

    /**
     * 格式化日期显示
     */
    public static String getTimeFormat(long time) {
        Date nowDate = new Date();
        Date oldDate = new Date(time);

        // Midnight at the start of the current local day; older times also show month and day,
        // while today's or later ones show only hours and minutes.
        @SuppressWarnings("deprecation")
        Date todayBegin = new Date(nowDate.getYear(), nowDate.getMonth(), nowDate.getDate());
        SimpleDateFormat formatter;
        if (oldDate.before(todayBegin)) {
            formatter = new SimpleDateFormat("MM月dd日 HH:mm");
        }else{
            formatter = new SimpleDateFormat("HH:mm");
        }

        return formatter.format(oldDate);
    }

    public static String getPartTimeFormat(long interval) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");

        long day = interval / (24 * 3600 * 1000);
        long hour = interval / (3600 * 1000) - day * 24;

        long min = interval / 60000 - day * 24 * 60 - hour * 60;
        long sec = interval / 1000 - day * 24 * 60 * 60
                - hour * 60 * 60 - min * 60;

        StringBuffer sb = new StringBuffer();
        // A full day or more shows only the day count, such as 2天; otherwise hours, minutes and
        // seconds are zero-padded, so 3725000 ms gives 01:02:05.
        if (day > 0) {
            return sb.append(day).append("天").toString();
        }

        return sb.append(String.format("%02d", hour)).append(":")
                .append(String.format("%02d", min)).append(":")
                .append(String.format("%02d", sec)).toString();
    }

    public static String getTimeFormatContainToday(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd HH:mm");
        Date oldDate = new Date(time);
        return formatter.format(oldDate);
    }

    public static String calculateDuration(long startTime, long endTime) {
        long interval = endTime - startTime;
        long day = interval / (24 * 3600 * 1000);
        long hour = interval / (3600 * 1000) - day * 24;

        long min = interval / 60000 - day * 24 * 60 - hour * 60;
        long sec = interval / 1000 - day * 24 * 60 * 60
                - hour * 60 * 60 - min * 60;

        StringBuffer sb = new StringBuffer();

        // Only the largest non-zero unit is reported, so 90000 ms gives 1分前; under one second, or
        // a negative interval, where integer division truncating toward zero leaves every unit at
        // zero or below, gives 现在.
        if (day > 0) {
            return sb.append(day).append("天前").toString();
        }

        if (hour > 0) {
            return sb.append(hour).append("小时前").toString();
        }

        if (min > 0) {
            return sb.append(min).append("分前").toString();
        }

        if (sec > 0) {
            return sb.append(sec).append("秒前").toString();
        }

        return sb.append("现在").toString();
    }

    public static String formatTimeToDay(long time) {
        //设置为当天的零点
        Calendar todayCalendar = Calendar.getInstance();
        // Moves the calendar to midnight of the current local day; the millisecond field is
        // cleared separately because the six-argument set leaves it untouched.
        todayCalendar.set(todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH), todayCalendar.get(Calendar.DATE), 0, 0, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);
        long todayMills = todayCalendar.getTimeInMillis();

        long yesterdayMills = todayMills - 24 * 3600 * 1000;

        //判断是今天还是昨天，超过两天就显示日期
        if ((time >= todayMills && time < todayMills + 24 * 3600 * 1000)) {
            return "今天";
        } else if ((time >= yesterdayMills && time < todayMills)) {
            return "昨天";
        } else {
            // Anything before yesterday, and anything from tomorrow on, falls through to day and
            // month, such as 05 3月.
            return new SimpleDateFormat("dd M月").format(new Date(time));
        }
    }

    public static long getZeroAM(long date) {
        Calendar todayCalendar = Calendar.getInstance();
        Date temp = new Date(date);
        todayCalendar.setTime(temp);

        // Keeps the given timestamp's date but zeroes the time of day, returning that day's local
        // midnight in epoch milliseconds.
        todayCalendar.set(todayCalendar.get(Calendar.YEAR),
                todayCalendar.get(Calendar.MONTH),
                todayCalendar.get(Calendar.DATE), 0, 0, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);
        return todayCalendar.getTimeInMillis();
    }

    public static String getAge(String birthday) {
        if (StringUtils.isEmpty(birthday)) {
            return "";
        }

        // Expects year, month and day separated by hyphens; any other part count gives an empty
        // string, and a non-numeric part makes Integer.valueOf throw NumberFormatException.
        String[] data = birthday.split("-");
        if (data.length != 3) {
            return "";
        }

        Calendar cal = Calendar.getInstance();
        int currretYear = cal.get(Calendar.YEAR);
        int currentMonth = cal.get(Calendar.MONTH) + 1;
        int currentDay = cal.get(Calendar.DAY_OF_MONTH);

        int ageYear = Integer.valueOf(data[0]);
        int ageMonth = Integer.valueOf(data[1]);
        int ageDay = Integer.valueOf(data[2]);

        int age = currretYear - ageYear;
        if (age < 0) {
            return "0";
        }

        // One year is taken off when this year's birthday has not come yet, judged by month and
        // then day, never going below zero; a birth year after the current year already returned
        // 0.
        if (ageMonth > currentMonth) {
            if (age > 0) {
                age -= 1;
            }
        } else if (ageMonth == currentMonth) {
            if (ageDay > currentDay) {
                if (age > 0) {
                    age -= 1;
                }
            }
        }

        return String.valueOf(age);
    }

    public static String displayName(UserInfo info) {
        String remark = info.getRemark();
        String name = info.getName();
        int userId = info.getUserId();

        // Fallback order: a non-empty remark, then a non-empty name other than "0", then fixed
        // labels for the two special Constants ids, and last the numeric user id as text.
        if (remark != null && remark.length() > 0) {
            return remark;
        } else if (name != null && name.length() > 0 && !name.equals("0")) {
            return name;
        } else if (userId == Constants.FEEDBACK_ID) {
            return "系统消息";
        } else if (userId == Constants.CLASSONLINE_ID) {
            return "网络课堂";
        }
        return String.valueOf(userId);
    }

    public static String displayName(String name, int userId) {
        if (name != null && name.length() > 0) {
            return name;
        }
        return String.valueOf(userId);
    }

    // name is preferred over nickname; when both are null or empty the result is an empty string.
    public static String displayName(String nickname, String name) {
        if (name != null && name.length() > 0) {
            return name;
        } else if (nickname != null && nickname.length() > 0) {
            return nickname;
        }
        return "";
    }

    public static String displayGiftUnitName(String unitName) {
        if (unitName != null && unitName.length() > 0) {
            return unitName;
        }
        return "件";
    }

    public static AccountTypes judgeAccountType(String account) {
        // Any string containing @ is classed as Email without checking its shape; a null account
        // throws NullPointerException here.
        if (account.contains("@")) {
            return AccountTypes.Email;
        }
        // This test is looser than isMobile and accepts any second digit; it runs before the id
        // test, because 13800000000 also matches five or more digits, so it is Mobile while 12345
        // is Id.
        if (Pattern.compile("^1[0-9]{10}$").matcher(account).matches()) {
            return AccountTypes.Mobile;
        } else if (Pattern.compile("^[0-9]{5,}$").matcher(account).matches()) {
            return AccountTypes.Id;
        }
        return AccountTypes.Unknown;
    }

    public static int getDataPages(int totalCount, int everyPageCount) {
        // Ceiling division with a floor of one page: 25 items at 10 per page give 3, 20 give 2,
        // and 0 items still give 1; a page size of zero with more than zero items throws
        // ArithmeticException.
        if (totalCount > everyPageCount) {
            return totalCount % everyPageCount == 0 ? totalCount / everyPageCount : totalCount / everyPageCount + 1;
        } else {
            return 1;
        }
    }

    // Replaces a leading {n} with entry n of domainArr: with hostA and hostB, {1}/img.png becomes
    // hostB/img.png. Null path gives null; a null or empty array, no leading brace, empty or
    // unclosed braces, or a bad or out-of-range index returns the path unchanged.
    public static String domainJoin(JSONArray domainArr, String path) {
        if (path == null) return null;
        if (domainArr == null || domainArr.length() == 0) return path;
        if (!path.startsWith("{")) return path;
        int i = path.indexOf("}");
        if (i == -1 || i < 2) return path;
        try {
            int idx = Integer.parseInt(path.substring(1, i));
            if (idx < 0 || idx >= domainArr.length()) return path;
            return domainArr.getString(idx) + path.substring(i + 1);
        } catch (Exception e) {
            return path;
        }
    }

    // Returns the integer versionCode of the running app's own package, or 0 if the lookup throws
    // NameNotFoundException.
    public static int getVerName(Context context) {
        int verName = 0;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            verName = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    public static int getVerNameCode(String verName) {
        /* 把 . 替换为空字符串， 如 1.2.3 替换后如 123，以便于比较*/
        String tmpVerName = verName.replaceAll("[.]", "");
        int integerVerCode = 0;
        try {
            // After the dots are stripped, anything that still is not a valid int, such as 1.2b or
            // a string too long for int, leaves the result at 0; a null verName throws before this
            // point.
            integerVerCode = Integer.parseInt(tmpVerName);
        } catch (NumberFormatException ignored) {
        }
        return integerVerCode;
    }

    public static String getWeChatAppID() {
        String id = "YOUR_WECHAT_APP_ID";

        switch (Constants.site) {
            default:
                break;
        }

        return id;
    }
}
