/*
 * Draws a solid colored bar after each visible item of a RecyclerView and reserves matching space
 * for it: below items in a vertical list, or to their right in a horizontal one. The thickness is
 * 2 dp, converted to pixels once in the constructor. getItemOffsets and both draw methods use that
 * same value, so the reserved gap and the drawn bar line up.
 */
package zuo.biao.library.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
      
    /**
     * Aliases of the LinearLayoutManager constants, the only values setOrientation accepts.
     */
    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;  
    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;  
  
    private Paint mPaint;  
    private int mItemSize = 2;
    private int mOrientation;  
      
    public DividerItemDecoration(Context context, int orientation, int dividerColor) {  
        setOrientation(orientation);    
        // Converts 2 dp to pixels for the display; at density 3 this gives 6 px.
        mItemSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mItemSize, context.getResources().getDisplayMetrics());
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);  
        mPaint.setColor(dividerColor);  
        mPaint.setStyle(Paint.Style.FILL);  
    }  
      
    public void setOrientation(int orientation) {  
        if( orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL ) {  
            throw new IllegalArgumentException("invalid orientation");  
        }  
        mOrientation = orientation;  
    }  
      
    /**
     * This method and getItemOffsets below are the older overloads without State; RecyclerView
     * reaches them through the default bodies of the newer ones.
     */
    @Override  
    public void onDraw(Canvas c, RecyclerView parent) {  
        if(mOrientation == VERTICAL_LIST) {  
            drawVertical(c, parent);  
        } else {  
            drawHorizontal(c, parent);  
        }         
    }  
  
    public void drawVertical(Canvas c, RecyclerView parent) {      
        final int left = parent.getPaddingLeft();  
        final int right = parent.getWidth() - parent.getPaddingRight();  

        final int childCount = parent.getChildCount();  
        for (int i = 0; i < childCount; i++) {  
            final View child = parent.getChildAt(i);  
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();  
            // The bar starts below the child's bottom margin and spans the list's width between
            // its paddings; the last child gets one too.
            final int top = child.getBottom() + params.bottomMargin;  
            final int bottom = top + mItemSize;  
            c.drawRect(left, top, right, bottom, mPaint);  
        }  
    }  
  
    public void drawHorizontal(Canvas c, RecyclerView parent) {  
        final int top = parent.getPaddingTop();  
        final int bottom = parent.getHeight() - parent.getPaddingBottom();  

        final int childCount = parent.getChildCount();  
        for (int i = 0; i < childCount; i++) {  
            final View child = parent.getChildAt(i);  
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();  
            // Mirror of drawVertical: the bar sits right of the child's margin and spans the
            // height between the paddings.
            final int left = child.getRight() + params.rightMargin;  
            final int right = left + mItemSize;  
            c.drawRect(left, top, right, bottom, mPaint);  
        }  
    }  
  
    @Override  
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {  
        if(mOrientation == VERTICAL_LIST) {  
            outRect.set(0, 0, 0, mItemSize);  
        } else {  
            outRect.set(0, 0, mItemSize, 0);  
        }         
    }  
  
}
