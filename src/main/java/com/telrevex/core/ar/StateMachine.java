/*
 * Turns one boolean per frame, whether a target is shown, into FINDING, SHOWING, FIRST_LOST or
 * TIME_OUT. update stores the frame's value, notifyState derives the state from it and the
 * previous frame, and only then does the previous value move forward. A true frame gives SHOWING,
 * the first false frame after a true one stamps the loss time and gives FIRST_LOST, and later
 * false frames give TIME_OUT once more than 2000 ms have passed since that stamp. reset stamps the
 * time by hand, because firstLostTimeMs starts at 0 and would otherwise make the first false
 * frames time out at once.
 */
package com.telrevex.core.ar;

public class StateMachine {
    public static final int FINDING=0;//寻找中
    public static final int SHOWING=1;//展示中
    public static final int FIRST_LOST=2;//首次丢失，
    public static final int TIME_OUT=3;//重新开始寻找
    final static long MAX_LOST_DURATION_MS=2*1000;
    long firstLostTimeMs=0;//首次丢失时间
    boolean lastState=false;//上一帧是否在展示
    boolean curState=false;//当前帧是否在展示
    int state=FINDING;
    public void reset(){
        state=FIRST_LOST;
        firstLostTimeMs=System.currentTimeMillis();
    }
    public void update(boolean isResultReady){
        process(isResultReady);
        notifyState();
        // Copied only after notifyState, so the next frame compares against this one.
        lastState=curState;
    }

    private boolean process(boolean found){
        curState=found;
        return true;
    }
    public void notifyState(){

        if(curState){
            state=SHOWING;
        }else if(lastState){
            state=FIRST_LOST;
            firstLostTimeMs=System.currentTimeMillis();
        }else {
            // Example: lost at 10000 ms and now 12500 ms gives 2500 > 2000, so TIME_OUT; at
            // exactly 2000 ms the state stays FINDING.
            long deltTime=System.currentTimeMillis()-firstLostTimeMs;
            if(deltTime>MAX_LOST_DURATION_MS){
                state=TIME_OUT;
            }else {
                state=FINDING;
            }
        }
    }
    public int getState(){
        return state;
    }
}
