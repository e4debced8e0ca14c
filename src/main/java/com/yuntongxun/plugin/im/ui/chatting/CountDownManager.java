/*
 * Runs a countdown for received burn-after-reading messages and deletes each message when its
 * countdown ends. The shared instance keeps one timer per message id in a map, so a later request
 * for the same message only points the running timer at a new TextView instead of restarting it.
 * Each tick shows the seconds left and stores them in the countdown SharedPreferences. A newly
 * created timer starts from that saved value, so the count continues rather than resetting to 30
 * seconds.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.UserData;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.ui.chatting.holder.BaseHolder;
import com.yuntongxun.plugin.im.ui.chatting.model.IMChattingHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CountDownManager {

    private Map<String , SimpleCountDownTimer> cacheTimer=new HashMap<>();
    private final static long DELETE_TIME = 30000L;

    private static CountDownManager instance;
    public static CountDownManager getInstance() {
        // Created on the first call and then kept in the static field.
        if(instance==null) instance = new CountDownManager();
        return instance;
    }
    private CountDownManager() {

    }

    public void todoBurnMsgLog(ECMessage item, BaseHolder baseHolder) {
        DBECMessageTools dbecMessageTools = DBECMessageTools.getInstance();
        // The message kind is read from the local database by message id, not from the ECMessage
        // object.
        UserData.messagType messageType = dbecMessageTools.getMessageType(item.getMsgId());
        TextView countDown = baseHolder.getCountDown();
        todoBurnMsgLog(item, messageType, countDown);
    }

    public void todoBurnMsgLog(ECMessage item,  UserData.messagType messageType, TextView countDown) {
        // Only a received message whose stored kind is BurnMsg_OPEN starts a countdown; sent
        // messages and other kinds do nothing.
        if(messageType== UserData.messagType.BurnMsg_OPEN
                &&item.getDirection() == ECMessage.Direction.RECEIVE) {//收到的阅后即焚消息开始倒计时
            autoDeleteAter30Secs(item.getMsgId(), countDown);//显示30s自动删除
        }
    }

    private SharedPreferences sp = SDKCoreHelper.getContext().getSharedPreferences("countdown", Context.MODE_PRIVATE);

    private void autoDeleteAter30Secs(final String id, TextView count_down) {
        // Without a view no timer is created, so the message is not scheduled for deletion until a
        // call arrives with a TextView.
        if(count_down == null){//为了避免没有countDown显示时的问题
            return;
        }
        if(!cacheTimer.containsKey(id)){
            long time = DELETE_TIME;
            try {
                sp = count_down.getContext().getSharedPreferences("countdown",Context.MODE_PRIVATE);
                // The saved value is in seconds, and 0 means nothing was saved, so 30000 ms is
                // used. For example, a saved 12 gives 12000 ms. A failed read also leaves 30000
                // ms.
                int spInt = sp.getInt(id, 0);
                if(spInt!=0){//剩余时间存在
                    time = spInt * 1000;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            SimpleCountDownTimer downTimer = new SimpleCountDownTimer(id,time, 1000,count_down) {
                @Override
                public void onFinish() {
                    LogUtil.d("onFinish ");
                    // The message is reloaded by id, so one already removed from the database is
                    // skipped.
                    ECMessage ecMessage = DBECMessageTools.getInstance().getECMessage(id);
                    if(ecMessage!=null){
                        LogUtil.d("ecMessage!=nul deleteBurnMessage ");
                        IMChattingHelper.getInstance().deleteBurnMessage(ecMessage);//删除30s的消息
                    }
                }
            };
            cacheTimer.put(id, downTimer);//把倒数时间放到map中
            downTimer.start();
        }else{//切换Activity倒计时还要走
            SimpleCountDownTimer simpleCountDownTimer = cacheTimer.get(id);
            simpleCountDownTimer.setCountDown(count_down);
        }

    }

    private abstract class SimpleCountDownTimer extends CountDownTimer {

        /**
         * The view is held weakly so a timer does not keep a closed screen's view alive. If the
         * view is gone, ticks still save the remaining seconds but display nothing.
         */
        private WeakReference<TextView> countdown;
        private String msgId ;
        public SimpleCountDownTimer(String msgId, long millisInFuture, long countDownInterval,TextView countdown) {
            super(millisInFuture, countDownInterval);
            this.countdown = new WeakReference<>(countdown);
            this.msgId = msgId ;
        }

        public void setCountDown(TextView countdown){
            this.countdown = new WeakReference<>(countdown);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks come every 1000 ms; for example, 29600 ms left is shown and saved as 29.
            int seconds = (int) millisUntilFinished / 1000;
            TextView view = countdown.get();
            if(view != null) view.setText(""+seconds);
            // At 1 second or less the saved entry is removed, so a later new timer for this id
            // starts from the full 30 seconds. commit writes synchronously on each tick.
            try {
                // 保存剩余秒数，以便重新进入时继续倒计时
                if(seconds<=1) sp.edit().remove(msgId).commit();
                else sp.edit().putInt(msgId, seconds).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
