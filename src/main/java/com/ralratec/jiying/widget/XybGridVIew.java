/*
 * A GridView meant to sit inside a ScrollView that callers pass to setParentScrollView. It tells
 * that parent whether it may intercept touches: never on touch down, again on touch up, and on
 * each move a choice based on the grid's own offset and on the public parentscrolly, scrollheight
 * and isParentAtTop fields, which callers must keep current. With no parent set, every touch goes
 * straight to GridView.
 */
package com.ralratec.jiying.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ScrollView;

public class XybGridVIew extends GridView {

    public int m_rowHeigth;
    public int parentscrolly;
    public int scrollheight;
    public boolean isParentAtBottom;
    public boolean isParentAtTop;

    public ScrollView getParentScrollView() {
        return parentScrollView;
    }

    public void setParentScrollView(ScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }

    ScrollView parentScrollView;
    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    private int maxHeight;

    public XybGridVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    int currentY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean res;
        if(parentScrollView ==null)
        {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The down position is the reference for the direction checks in onTouchEvent.
            currentY = (int) ev.getY();
            setParentScrollAble(false);
            res= super.onInterceptTouchEvent(ev);
        } else {

            if (ev.getAction() == MotionEvent.ACTION_UP) {
                setParentScrollAble(true);
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {

            }
            res= super.onInterceptTouchEvent(ev);
        }
        return  res;
    }

    /**
     * Decides on each move whether the parent scroll view or this grid
     * should handle the vertical scroll.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int y;
        if(parentScrollView ==null)
        {
            return super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {

            // getSrollY gives the density-scaled vertical spacing minus the first child's top.
            // With spacing 10, density 2 and top 0, that is 20, so top is 20-36=-16 and the parent
            // takes the gesture. With top -50, it is 70-36=34, so the grid keeps it.
            int top = getSrollY()-36;
            y = (int) ev.getY();

            // This is the 1-based row of the first visible item, for example position 7 in 3
            // columns gives 3, which scales the offset.
            int m =(getFirstVisiblePosition()/getNumColumns())+1;
            top*=m;

            // The finger has moved down since the last stored point, which pulls content toward
            // the grid's top.
            if(currentY<y){
            if(top<=0){
                setParentScrollAble(true);
                return false;
            }else {
                setParentScrollAble(false);
                // Moving the reference keeps later moves compared with the latest point rather
                // than the down point.
                currentY = y;
            }}
            else{
                // On an upward move, while parentscrolly is less than 10 below scrollheight, the
                // event is consumed here without reaching GridView.
                if(scrollheight-10<parentscrolly&&parentscrolly<scrollheight ){
                    setParentScrollAble(false);
                    return true;
                }else{
                    if(!isParentAtTop){
                        setParentScrollAble(true);
                    }
                }

            }

        }
        return super.onTouchEvent(ev);
    }

    /**
     * Lets the parent scroll view intercept touch events when flag is true,
     * and keeps them away from it when flag is false.
     * 
     * @param flag
     */
    public void setParentScrollAble(boolean flag) {
        if(parentScrollView !=null) {
            parentScrollView.requestDisallowInterceptTouchEvent(!flag);
    }}

    /**
     * Needs m_rowHeigth set. For example, position 6 in 3 columns at row height 100 gives 200, and
     * a child top of -30 makes it 230.
     */
    public int getGridScrollY() {
        int firstVisible = this.getFirstVisiblePosition();
        View view = getChildAt(0);
        int topY = 0;
        if (view != null) {
            topY = view.getTop();
        }
        return YFromPos(firstVisible) - topY;
    }

    private int YFromPos(int position) {
        // Returns the Y pixel coordinate of the top of the row holding the
        // given position in the child coord system
        int row = position / (this.getNumColumns());
        // A position part-way through a row counts the next row, so position 7 in 3 columns gives
        // row 3.
        if ((position - (this.getNumColumns()) * row) > 0) {
            ++row; // This adds padding for incomplete row in output
        }
        return (m_rowHeigth * row);
    }
    int getSrollY(){
        int temp = (int) (this.getVerticalSpacing() * this.getResources().getDisplayMetrics().density);
        // 最顶部的视图数
        this.getFirstVisiblePosition();
        View v = this.getChildAt(0);
        if (v != null)
        {
            temp-= v.getTop();
        }
        return temp;
    }
}
