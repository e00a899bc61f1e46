/*
 * Turns touches on a round wheel image into two kinds of input: circular drags that rotate a
 * DialModel in whole steps, and taps on four edge areas that act as buttons. Touches pass through
 * a GestureDetector whose callbacks are this class. onDown hit-tests the button areas and records
 * the start angle, and onScroll turns each change of angle into a step count posted to
 * rotateHandler. onSingleTapUp fires a button only when press and release land in the same area.
 * Model changes come back through onDialPositionChanged and go on to the OnDialViewListener. The
 * listener is called without a null check, so it must be set before any touch arrives.
 */
package com.galbetra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.galbetra.common.Common;
import com.galbetra.main.R;
import com.galbetra.model.DialModel;

public class DialView extends View implements DialModel.Listener, GestureDetector.OnGestureListener{
    private static final String TAG = DialView.class.getSimpleName();
	
	private GestureDetector gestureDetector;
	private DialModel model;
	/** Size and padding of the four button touch areas */
    private static final int RECT_WIDTH = 120;
    private static final int RECT_HEIGHT = 80;
    private static final int RECT_PADDING = 20;
    
    /**
     * These mark which of the four areas a press or release fell in; -1 means none.
     */
    private final int TOUCH_LEFT_RECT_STATE = 99;
    private final int TOUCH_TOP_RECT_STATE = 100;
    private final int TOUCH_RIGHT_RECT_STATE = 101;
    private final int TOUCH_BOTTOM_RECT_STATE = 102;
    
    private int currentDownRectState = -1;
    private int currentUpRectState = -1;
    
    private Rect topTouchRect;
    private Rect bottomTouchRect;
    private Rect leftTouchRect;
    private Rect rightTouchRect;
    
    private int viewWidth = 0;
    private int viewHeight = 0;
    
    private final int MESSAGE_ROTATE = 0;
    
	/**
	 * Angle where the last counted step ended. It is NaN when the press began off the ring, and
	 * then onScroll ignores the drag.
	 */
	private float dragStartDeg = Float.NaN;
	private float luftRotation = 0f;
	/**
	 * Set by a button tap so the ACTION_UP that follows does not also report onTouchUp; every
	 * unconsumed ACTION_UP clears it.
	 */
	private boolean isSingleTapUp = false;

	Paint mPaint;
	
	private OnDialViewListener mOnDialViewListener;
	public interface OnDialViewListener{
	    void selectButton(int type);
	    void onWheelTick(int direction);
	    void onTouchUp();
        void onTouchDown();
	}
	public void setOnDialViewListener(OnDialViewListener l){
	    mOnDialViewListener = l;
	}
	/**
	 * Defers the rotation to a later turn of this thread's looper, so model.rotate runs outside
	 * the gesture callback.
	 */
	Handler rotateHandler = new Handler() {
		public void handleMessage(Message msg) {
			if ( msg.what == MESSAGE_ROTATE ){
				model.rotate(msg.arg1);
			}
	        
		}
	};
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // The rects are rebuilt on every measure from the spec sizes, before super sets the
	    // measured size.
	    viewWidth =  MeasureSpec.getSize(widthMeasureSpec);
	    viewHeight =  MeasureSpec.getSize(heightMeasureSpec);
	    initButtonRect();
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public DialView(Context context) {
		super(context);
		init();
	}

	public DialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DialView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init(){
        setBackgroundDrawable(getResources().getDrawable(R.drawable.ipod_classic_wheel));
	    gestureDetector = new GestureDetector(getContext(), this);
	    
		setModel(new DialModel());
	}
	
	private void initButtonRect(){
	    // Each rect is 120x80, centred on its edge and inset 30 px; in a 400-wide view the top
	    // rect spans x 140 to 260 and y 30 to 110.
	    topTouchRect = new Rect (viewWidth/2-RECT_WIDTH/2, RECT_PADDING+10, (viewWidth/2-RECT_WIDTH/2)+RECT_WIDTH ,(RECT_PADDING+10)+RECT_HEIGHT);
	    bottomTouchRect = new Rect (viewWidth/2-RECT_WIDTH/2, viewHeight-RECT_HEIGHT-RECT_PADDING-10, (viewWidth/2-RECT_WIDTH/2)+RECT_WIDTH ,(viewHeight-RECT_PADDING-10));
	    leftTouchRect = new Rect (RECT_PADDING+10, viewHeight/2-RECT_HEIGHT/2, (RECT_PADDING+10)+RECT_WIDTH ,(viewHeight/2-RECT_HEIGHT/2)+RECT_HEIGHT);
	    rightTouchRect = new Rect (viewWidth-RECT_WIDTH-RECT_PADDING-10, viewHeight/2-RECT_HEIGHT/2, (viewWidth-RECT_PADDING-10) ,(viewHeight/2-RECT_HEIGHT/2)+RECT_HEIGHT);
	    Log.i("DialView","getWidth()/2 : "+viewWidth/2 +", RECT_WIDTH/2 : "+RECT_WIDTH/2 +", getHeight()/2 : "+viewHeight/2 +", RECT_HEIGHT/2 : "+RECT_HEIGHT/2);
	}
	public final void setModel(DialModel model) {
		// Unhooking the old model stops it from calling back into this view.
		if (this.model != null) {
			this.model.removeListener(this);
		}
		this.model = model;
		this.model.addListener(this);
		invalidate();
	}
	
	public final DialModel getModel(){
		return this.model;
	}
	
	// Angle of a point given in view-relative coordinates (0..1), or NaN outside the ring
	private  float xyToDegrees(float x, float y) {
	    float deg = 0f;
		// x and y are fractions of width and height, so the centre is 0.5,0.5 and the ring is
		// accepted between 0.1 and 0.5 of the size from it.
		float distanceFromCenter = PointF.length(x - .5f, y - .5f);
		if (distanceFromCenter < .1f || distanceFromCenter > .5f) {
			deg = Float.NaN;
		} else {
			// atan2 gets dx before dy, so 0 degrees is straight below the centre, 90 is to the
			// right, -90 to the left, and 180 or -180 at the top. The angle rises going
			// counterclockwise.
			deg = (float) Math.toDegrees(Math.atan2(x - .5f, y - .5f));
		}
	    return deg;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
	    // The detector returns true for a down that onDown accepted and for a scroll on a ring
	    // press. A tap's ACTION_UP comes back false because onSingleTapUp returns false, so it
	    // reaches the branch below.
	    if(gestureDetector.onTouchEvent(event)){
	        Log.i("DialView","gestureDetector.onTouchEvent : "+event.getAction());
	        return true;
	    }else{
	        if(event.getAction() == MotionEvent.ACTION_UP){
	            if(!isSingleTapUp){
	                mOnDialViewListener.onTouchUp();
	            }
	            isSingleTapUp = false;
	        }
	        Log.i("DialView","super.onTouchEvent : "+event.getAction());
	        return super.onTouchEvent(event);
	    }
	}

	@Override
    public boolean onDown(MotionEvent event) {
	    Log.i("DialView","onDown");
	    // Every down is reported to the listener first, whether or not it hits a button or the
	    // ring.
	    mOnDialViewListener.onTouchDown();
	    if(topTouchRect.contains((int)event.getX(), (int)event.getY())) {
	        Log.i("DialView","TopRect Down");
	        currentDownRectState =  TOUCH_TOP_RECT_STATE;
	    }else if(bottomTouchRect.contains((int)event.getX(), (int)event.getY())) {
	        Log.i("DialView","BottomRect Down");
	        currentDownRectState =  TOUCH_BOTTOM_RECT_STATE;
	    }else if(leftTouchRect.contains((int)event.getX(), (int)event.getY())) {
	        Log.i("DialView","LeftRect Down");
	        currentDownRectState =  TOUCH_LEFT_RECT_STATE;
	    }else if(rightTouchRect.contains((int)event.getX(), (int)event.getY())){
	        Log.i("DialView","RightRect Down");
	        currentDownRectState =  TOUCH_RIGHT_RECT_STATE;
	    }else{
	        currentDownRectState = -1; 
	    }
	    float x = event.getX() / getWidth();
        float y = event.getY() / getHeight();
        
        dragStartDeg = xyToDegrees(x,y);
        Log.d(TAG, "deg = " + dragStartDeg);
        
        // Returning false for a press off the ring leaves the down unconsumed. Unless the view is
        // clickable, the rest of that gesture is then not delivered here.
        return !Float.isNaN(dragStartDeg);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        
        boolean result = false;
        if (!Float.isNaN(dragStartDeg)) {
            float deg = xyToDegrees(e2.getX() / getWidth(),e2.getY() / getHeight());

            if (!Float.isNaN(deg)) {
                float degPerNick = 360f / model.getTotalNicks();
                // A clockwise drag lowers the angle, so diff and nickDiff come out positive.
                float diff = dragStartDeg - deg;
                // The angle jumps between +180 and -180 at the top; the short way round counts.
                if (diff > 180) {
                    // A start of 170 and a current angle of -175 give 345, which is taken as -15.
                    diff -= 360;
                } else if (diff < -180) {
                    diff += 360;
                }
                // This rounds toward zero. With 30 nicks a step is 12 degrees, and a 27-degree
                // move gives 2 steps; the leftover 3 degrees are dropped when dragStartDeg jumps.
                // A move under one step sends nothing and keeps dragStartDeg, so small moves add
                // up.
                int nickDiff = (int) (Math.signum(diff) * Math.floor(Math.abs(diff) / degPerNick));

                if (nickDiff != 0) {
                    dragStartDeg = deg;
                    Message selectMessage = Message.obtain();
                    selectMessage.what = MESSAGE_ROTATE;
                    selectMessage.arg1  = nickDiff;
                    rotateHandler.sendMessage(selectMessage);
                }
            }
            
            // The scroll counts as handled even while the current point is off the ring;
            // dragStartDeg is kept, so counting resumes from it when the finger comes back.
            result = true;
        }
        return result;
    
    }

    @Override
    public void onShowPress(MotionEvent e) {
        Log.i("DialView","onShowPress");
        
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        Log.i("DialView","onSingleTapUp");
        // Only a press that started inside a button can select. The release must land in the same
        // area, so sliding from one button to another selects nothing.
        if(currentDownRectState != -1){
            if(topTouchRect.contains((int)event.getX(), (int)event.getY())) {
                Log.i("DialView","TopRect onSingleTapUp");
                currentUpRectState =  TOUCH_TOP_RECT_STATE;
            }else if(bottomTouchRect.contains((int)event.getX(), (int)event.getY())) {
                Log.i("DialView","BottomRect onSingleTapUp");
                currentUpRectState =  TOUCH_BOTTOM_RECT_STATE;
            }else if(leftTouchRect.contains((int)event.getX(), (int)event.getY())) {
                Log.i("DialView","LeftRect onSingleTapUp");
                currentUpRectState =  TOUCH_LEFT_RECT_STATE;
            }else if(rightTouchRect.contains((int)event.getX(), (int)event.getY())){
                Log.i("DialView","RightRect onSingleTapUp");
                currentUpRectState =  TOUCH_RIGHT_RECT_STATE;
            }else{
                currentUpRectState = -1; 
            }
            
            if(currentDownRectState == currentUpRectState){
                Log.e("DialView","SELECT SAME RECT");
                isSingleTapUp = true;
                switch (currentUpRectState) {
                case TOUCH_LEFT_RECT_STATE:
                    mOnDialViewListener.selectButton(Common.BUTTON_LEFT);
                    break;
                case TOUCH_TOP_RECT_STATE:
                    mOnDialViewListener.selectButton(Common.BUTTON_MENU);
                    break;
                case TOUCH_RIGHT_RECT_STATE:
                    mOnDialViewListener.selectButton(Common.BUTTON_RIGHT);
                    break;
                case TOUCH_BOTTOM_RECT_STATE:
                    mOnDialViewListener.selectButton(Common.BUTTON_PLAY_PAUSE);
                    break;
                }
            }else{
                Log.e("DialView","NOT ------------------ SELECT SAME RECT");
    
            }
        }
        // Both states are cleared after every tap so the next gesture starts from none.
        currentDownRectState = -1;
        currentUpRectState = -1;
        
        // Returning false lets onTouchEvent handle the ACTION_UP itself, where isSingleTapUp holds
        // back onTouchUp after a button tap.
        return false;
    }

	@Override
	public void onDialPositionChanged(DialModel sender, int nicksChanged) {	
		// The model calls this after a rotation, and nicksChanged goes on to the listener as
		// onWheelTick.
		invalidate();
		mOnDialViewListener.onWheelTick(nicksChanged);
	}
	
}
