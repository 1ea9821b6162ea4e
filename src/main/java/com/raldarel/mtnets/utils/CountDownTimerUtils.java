package com.raldarel.mtnets.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 *
 *验证码的倒数计时器
 */
public class CountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;
    /**
     * @param textView 按鈕Button
     * @param millisInFuture //倒计时总时间
     * @param countDownInterval //倒计时间隔
     * 验证码获取倒数计时
     *  验证码点击倒数计时
     */
    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    //计时过程
    @Override
    public void onTick(long l) {
        mTextView.setClickable(false); //设置不能点击
        mTextView.setText("( " + l/1000 + "S )");//设置倒计时时间
    }

    //计时完成
    @Override
    public void onFinish() {
        mTextView.setText("重新发送");
        mTextView.setClickable(true);//重新获得点击
    }
}
