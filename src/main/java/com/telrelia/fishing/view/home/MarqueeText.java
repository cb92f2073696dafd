/*
 * Scrolls one message at a time from right to left across a TextView and cycles through the
 * messages added with addMessage. init picks the current message, measures it and sets the scroll
 * bounds. onDraw draws the message at x = viewWidth + textLength - step; while isStarting is true
 * it advances step and invalidates itself to get the next frame. Once the text has fully left past
 * the left edge, mCur advances and init loads the next message. Only the scroll offset is kept
 * across instance-state save and restore.
 */
package com.telrelia.fishing.view.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MarqueeText extends TextView {
    
    public static final String TAG = MarqueeText.class.getSimpleName();

    /**
     * Kept from the first non-null init call, so later init calls from addMessage can still fall
     * back to the display width.
     */
    private WindowManager manager ;
    
    //文字的长度
    private float textLength = 0;
    //视图的宽度
    private float viewWidth = 0;
    
    /**
     * Scroll offset: step = textLength puts the text's left edge at viewWidth, just past the right
     * edge.
     */
    private float step = 0;
    private float y = 0;
    
    private float temp_view_plus_text_length = 0;
    private float temp_view_plus_two_text_length = 0;

    public boolean isStarting = false;
    
    private Paint paint = null;
    private String text = "";

    /**
     * mCur only increases; the shown message is mCur % mCount, so it wraps around the list.
     */
    private int mCount = 0;
    private int mCur = 0;
    private List<String> mMessages = new ArrayList<String>();
    
    /**
     * 初始化view
     * @param context
     */
    public MarqueeText(Context context) {
        super(context);

        paint = this.getPaint();
        // 设置文字颜色，可以根据需求进行修改
        paint.setColor(Color.WHITE);
        
    }
    
    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = this.getPaint();
        // 设置文字颜色，可以根据需求进行修改
        paint.setColor(Color.WHITE);
        
    }
    
    /**添加消息并重新初始化长度位置*/
    public void addMessage(String msg){
        // Every added message re-runs init, which reloads the message at mCur % mCount and resets
        // step to textLength, so the scroll restarts from the right.
        mMessages.add(msg);
        mCount = mMessages.size();
        init(manager);
    }
    /**
     * 初始化长度位置
     * @param windowManager
     */
    public void init(WindowManager windowManager){
        if(manager == null){
            manager = windowManager;
        }
        // With no messages, text keeps its current value, which starts empty, so measureText
        // returns 0.
        if(mCount != 0){
            text = mMessages.get(mCur % mCount);
        }
        textLength = paint.measureText(text);
        viewWidth = this.getWidth();
        // Before layout, getWidth() is 0, so the display width is used instead; if no
        // WindowManager was ever given, viewWidth stays 0.
        if(viewWidth == 0){
            if(manager != null){
                Display display = manager.getDefaultDisplay();
                viewWidth = display.getWidth();
            }
        }
        step = textLength;
        // A viewWidth of 300 and a textLength of 100 give 400 and 500; the text starts at x 300
        // and is gone once step passes 500, at x below -100.
        temp_view_plus_text_length = viewWidth + textLength ;
        temp_view_plus_two_text_length = viewWidth + textLength * 2 ;
        y = getTextSize() + getPaddingTop();
    }

    private void updateMessage(){
        init(manager);
    }
    
    
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        
        // Save Start Conditions:
        SavedState ss = new SavedState(superState);
        // Only step is saved; the messages and mCur are not.
        ss.step = this.step ;
        
        return ss;
    }
    
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if(!(state instanceof SavedState)){
            super.onRestoreInstanceState(state);
        }else{
            
            SavedState ss = (SavedState)state;
            super.onRestoreInstanceState(ss.getSuperState());
            this.step = ss.step ;
            // Restoring a saved state always restarts scrolling, whatever isStarting was when the
            // state was saved.
            this.isStarting = true;
        }
    }
    
    public void startScroll(){
        isStarting = true;
        this.invalidate();
    }
    
    public void stopScroll(){
        isStarting = false;
        this.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if(text != null){
            canvas.drawText(text, temp_view_plus_text_length - step, y, paint);
        }
        if(!isStarting){
            return;
        }
        //在此处修改速度
        step+=2;
        // At two pixels per frame, passing the end bound loads the next message, and step goes
        // back to textLength so the message enters from the right.
        if(step>temp_view_plus_two_text_length){
            mCur ++;
            updateMessage();
            step = textLength;
        }
        // Invalidating inside onDraw requests the next frame, so the animation runs until
        // stopScroll clears isStarting.
        invalidate();

    }
    
    public static class SavedState extends BaseSavedState {
        public float step = 0;
       
        /**
         * Constructor called from {@link MarqueeText#onSaveInstanceState()}
         */
        SavedState(Parcelable superState) {
            super(superState);
        }
        
        /**
         * Constructor called from {@link #CREATOR}
         */
        private SavedState(Parcel in) {
            super(in);
            step = in.readFloat();
        }
        
        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The write order must match the read order in SavedState(Parcel): superclass state
            // first, then step.
            super.writeToParcel(out, flags);   
            out.writeFloat(step);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
