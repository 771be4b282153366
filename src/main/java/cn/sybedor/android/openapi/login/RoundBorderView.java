/*
 * Draws a field background in one of two modes fixed at construction. Mode 1000 paints a rounded
 * rectangle whose colour switches when the view is focused, selected or pressed. Mode 1001 draws a
 * single black line along the top. Touch down, up and cancel post a redraw message to an
 * InvalidateHandler so the pressed look updates. The strokes belonging to the mode that was not
 * chosen are never created.
 */
package cn.sybedor.android.openapi.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.MotionEvent;
import android.view.View;

public final class RoundBorderView extends View {
	private StrokeDrawable normalStroke;
	private StrokeDrawable focusedStroke;
	private StrokeDrawable lineStroke;
	private InvalidateHandler handler;
	private int mode;
	
	public RoundBorderView(Context context,int mode){
		super(context);
		this.mode = mode;
		// Eight values give the x and y radius of each of the four corners, all 12 pixels here.
		float[] roundRadius = new float[8];
		for(int i = 0 ;i<roundRadius.length;i++){
			roundRadius[i] = 12.0F;
		}
		
		if(mode == 1000){
			normalStroke = new StrokeDrawable(new RoundRectShape(roundRadius, null, null));
			normalStroke.getPaint().setColor(0xffa2cb7b);
			focusedStroke = new StrokeDrawable(new RoundRectShape(roundRadius, null, null));
			focusedStroke.getPaint().setColor(0xffa2cbfb);
		}else if(mode == 1001){
			lineStroke = new StrokeDrawable();
			lineStroke.getStrokePaint().setColor(Color.BLACK);
		}
		
		this.handler = new InvalidateHandler(this);
	}
	
	/**
	 * hideStrokes and resetColors only act in mode 1000; in mode 1001 they do nothing.
	 */
	public final void hideStrokes(){
		if(mode == 1000){
			normalStroke.hideStroke();
			focusedStroke.hideStroke();
		}
	}
	
	public final void resetColors(){
		if(mode == 1000){
			normalStroke.applyDefaultColor();
			focusedStroke.applyDefaultColor();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(mode == 1001){
			// The width is read before resetStrokeWidth sets it back to 1, so this frame's inset
			// uses the old width. With width 1 and a view 200 wide, the line runs from x 1 to 199
			// at y 1.
			int strokeSize = (int)lineStroke.getStrokePaint().getStrokeWidth();
			int width = getWidth() - strokeSize;
			lineStroke.resetStrokeWidth();
			canvas.drawLine(strokeSize,strokeSize,width,strokeSize, lineStroke.getStrokePaint());
		}else{
			StrokeDrawable drawable;
			// Any one of focus, selection or press picks the focused stroke.
			if(isFocused() || isSelected() || isPressed()){
				drawable = focusedStroke;
			}else{
				drawable = normalStroke;
			}
			int strokeSize = (int)drawable.getStrokePaint().getStrokeWidth();
			// Bounds are inset by the stroke width on every side so the border is not clipped.
			// With width 1 and a 200 by 50 view, the bounds are 1,1 to 199,49.
			drawable.setBounds(strokeSize, strokeSize, getWidth() - strokeSize, getHeight() - strokeSize);
			drawable.draw(canvas);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The redraw goes onto the handler's queue, so it runs after this touch event returns
			// and shows the updated pressed state.
			handler.sendMessage(handler.obtainMessage(1));
			break;
		}
		return result;
	}
}
