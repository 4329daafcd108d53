/*
 * Shows a bitmap decoded from a file path and lets the user draw red freehand strokes over it by
 * touch, then writes the view's drawing cache back to that same path. onTouchEvent starts a Path
 * on down, extends it with smoothed quadratic segments on move, and stores it in paths on up. draw
 * paints the bitmap first and then every stored path plus the current one. hasStrokes reports
 * whether any stroke has finished since the last clearStrokes.
 */
package com.tencent.bugly.ui.view.post;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.bugly.util2.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class DrawView extends View {
    private List<Path> paths;
    private Paint paint;
    private Path currentPath;
    private String filePath;
    public Bitmap bitmap;
    private float lastX;
    private float lastY;
    private boolean strokeEnded;
    private boolean moving;

    /**
     * The bitmap is decoded scaled to reqWidth and reqHeight, and saveToFile later overwrites the
     * same filePath it was read from.
     */
    public DrawView(Context context, String filePath, int reqWidth, int reqHeight) {
        super(context);
        this.filePath = null;
        this.bitmap = null;
        this.strokeEnded = false;
        this.moving = false;
        this.filePath = filePath;
        this.paths = new ArrayList<Path>();
        this.currentPath = new Path();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setColor(Color.RED);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStrokeWidth(8.0f);
        // The drawing cache lets saveToFile read back the rendered image, bitmap and strokes
        // together, through getDrawingCache.
        this.setDrawingCacheEnabled(true);
        this.bitmap = BitmapUtils.decodeScaledBitmap(this.filePath, reqWidth, reqHeight);
    }

    private void startStroke(float x, float y) {
        this.currentPath = new Path();
        this.currentPath.moveTo(x, y);
        this.lastX = x;
        this.lastY = y;
    }

    /**
     * Ignores moves under 10 px on both axes. Otherwise it adds a quadratic curve whose control
     * point is the previous point and whose end is the midpoint. For example, with last point
     * (0,0) and a touch at (20,4), dx is 20, so quadTo(0,0,10,2) runs and the last point becomes
     * (20,4).
     */
    private void continueStroke(float x, float y) {
        float dx = Math.abs(x - this.lastX);
        float dy = Math.abs(y - this.lastY);
        if(dx >= 10f || dy >= 10f) {
            this.currentPath.quadTo(this.lastX, this.lastY, (this.lastX + x) / 2f, (this.lastY + y) / 2f);
            this.lastX = x;
            this.lastY = y;
            this.moving = true;
            this.invalidate();
        }
    }

    /**
     * The quad segments stop at midpoints, so a final line to the last accepted point finishes the
     * stroke. The same Path object stays as currentPath until the next ACTION_DOWN replaces it.
     */
    private void endStroke() {
        this.currentPath.lineTo(this.lastX, this.lastY);
        this.paths.add(this.currentPath);
        this.strokeEnded = true;
    }

    public void saveToFile() {
        BitmapUtils.saveBitmap(this.getDrawingCache(), this.filePath);
    }

    public boolean hasStrokes() {
        return this.strokeEnded;
    }

    /**
     * Resets every Path, including the current one, before emptying the list. postInvalidate
     * allows this to be called from a thread other than the UI thread.
     */
    public void clearStrokes() {
        if(this.currentPath != null) {
            this.currentPath.reset();
        }

        if(this.paths.size() > 0) {
            for(int i = 0; i < this.paths.size(); ++i) {
                this.paths.get(i).reset();
            }
        }

        this.paths.clear();
        this.strokeEnded = false;
        this.postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The bitmap is drawn at the origin without scaling, so the strokes share the touch
        // events' coordinates.
        canvas.drawBitmap(this.bitmap, 0f, 0f, null);
        if(this.paths != null) {
            if(this.paths.size() > 0) {
                for(int i = 0; i < this.paths.size(); ++i) {
                    canvas.drawPath(this.paths.get(i), this.paint);
                }
            }
        }

        if(this.currentPath != null) {
            canvas.drawPath(this.currentPath, this.paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps MOVE and UP events coming after DOWN. Other actions, such as
        // CANCEL, fall through and leave the current stroke unfinished.
        super.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN: 
                this.startStroke(x, y);
                this.moving = false;
                break;
            case MotionEvent.ACTION_UP: 
                this.endStroke();
                break;
            case MotionEvent.ACTION_MOVE: 
                this.continueStroke(x, y);
                break;
        }

        return true;
    }

    /**
     * moving is set true by continueStroke once a move passes the 10 px threshold and false on
     * each ACTION_DOWN. This setter lets callers override it.
     */
    public void setMove(boolean moving) {
        this.moving = moving;
    }
}
