/*
 * Shape drawable that paints its shape in two passes. The first uses the inherited fill paint; the
 * second uses its own stroke paint, which is anti-aliased and 1 pixel wide. hideStroke turns off
 * the second pass, and callers reach the stroke paint directly to set its colour and width.
 */
package cn.sybedor.android.openapi.login;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public final class StrokeDrawable extends ShapeDrawable{
	private Paint strokePaint;
	private boolean strokeVisible;
	private boolean shapeVisible;
	
	public StrokeDrawable(){
		super();
		this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.strokeVisible = true;
		this.shapeVisible = true;
		this.strokePaint.setStyle(Style.STROKE);
		this.strokePaint.setStrokeWidth(1.0F);
	}
	
	public StrokeDrawable(Shape shape){
		super(shape);
		this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.strokeVisible = true;
		this.shapeVisible = true;
		this.strokePaint.setStyle(Style.STROKE);
		this.strokePaint.setStrokeWidth(1.0F);
	}
	
	public final void hideStroke(){
		strokeVisible = false;
	}
	
	public final Paint getStrokePaint(){
		return strokePaint;
	}
	
	public final void resetStrokeWidth(){
		strokePaint.setStrokeWidth(1.0F);
	}
	
	public final void applyDefaultColor(){
		// Changes the fill paint, not the stroke paint, to one fixed colour.
		getPaint().setColor(0xfff8f1da);
	}
	
	@Override
	protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
		// Fill is drawn first so the stroke lies on top of its edge.
		if(shapeVisible){
			shape.draw(canvas, paint);
		}
		if(strokeVisible){
			shape.draw(canvas, strokePaint);
		}
	}
}
