/*
 * Specialises its parent seek bar so that audio ranges draw as an outlined box between round start
 * and end handles, with a position line and a time label beneath it. readExtraAttributes pins
 * scale at 0.5, so most offsets below are half a handle width. layoutHandles maps startMs,
 * positionMs and endMs onto a track one handle width narrower than the view and sets the drag
 * limits. The draw and hit-test overrides read the same shared points and sizes, so their geometry
 * has to stay in step with layoutHandles.
 */
package com.android.appsupport.mediatimeline;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class TimelineAudioSeekBar extends TimelineVideoSeekBar
{
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Public
    public TimelineAudioSeekBar(Context context)
    {
        this(context, null);
    }

    public TimelineAudioSeekBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TimelineAudioSeekBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public TimelineAudioSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected Bitmap createHandleBitmap(Context context, int width, int height, int drawableId)
    {
        // The bitmap is width x width, so the drawn circle's radius is half the width. For
        // example, 48 gives a 48x48 bitmap with a circle of radius 24 centred at (24, 24).
        Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The disc is filled with unselectedColor and anti-aliased; the height argument plays no
        // part in the bitmap's size.
        paint.setColor(unselectedColor);
        paint.setDither(true);

        float radius = width / 2F;
        float center = width / 2F;
        canvas.drawCircle(center, center, radius, paint);

        //Icon
        Drawable drawableItem = TimelineUtils.getDrawableCompat(context, drawableId);

        if (drawableItem != null)
        {
            // Offsets that centre the icon at its intrinsic size. For example, center 24 and a
            // 24 px icon give an offset of 12.
            float iconLeft = center - drawableItem.getIntrinsicWidth() / 2F;
            float iconTop = center - drawableItem.getIntrinsicHeight() / 2F;
            // Saving, translating and restoring keeps the icon's offset from leaking into anything
            // drawn later on this canvas; the bounds stay at the origin and the translation does
            // the placing.
            final int restoreCount = canvas.save();
            canvas.translate(iconLeft, iconTop);
            drawableItem.setBounds(0, 0, drawableItem.getIntrinsicWidth(), drawableItem.getIntrinsicHeight());
            drawableItem.draw(canvas);
            canvas.restoreToCount(restoreCount);
        }
        else
        {
            // With no drawable, a white dot of half the radius marks the handle instead, e.g.
            // radius 12 inside a 48 px bitmap.
            paint.setColor(Color.WHITE);
            canvas.drawCircle(center, center, radius / 2F, paint);
        }

        return bitmap;
    }

    @Override
    protected void drawHandles(Canvas canvas)
    {
        // Start
        if (startBitmap != null && !startBitmap.isRecycled())
        {
            // The start bitmap's top sits at handleWidth * scale, e.g. 20 for a 40 px handle, so
            // it spans y 20..60, the same band isTouchingStart accepts.
            canvas.drawBitmap(startBitmap, startPoint.x, handleWidth * scale, null);

            if (startDragging)
            {
                // While dragging, an overlay disc is drawn over the handle's centre, e.g.
                // (startPoint.x + 20, 40) for a 40 px handle, with half the smaller handle
                // dimension as radius.
                float rad = Math.min(handleWidth, handleHeight) / 2F;
                canvas.drawCircle(startPoint.x + (handleWidth * scale), handleWidth, rad, overlayPaint);
            }
        }

        // End
        if (endBitmap != null && !endBitmap.isRecycled())
        {
            // The end bitmap sits low instead: with handleHeight 100 and handleWidth 40 its top is
            // 100 - 60 = 40, so it spans 40..80 and is centred on endPoint.x.
            canvas.drawBitmap(endBitmap, endPoint.x - handleWidth * scale, handleHeight - handleWidth * 1.5F, null);

            if (endDragging)
            {
                float rad = Math.min(handleWidth, handleHeight) / 2F;
                // The disc centre (endPoint.x, handleHeight - handleWidth), e.g. y 60, is the
                // middle of the end bitmap drawn above.
                canvas.drawCircle(endPoint.x, handleHeight - handleWidth, rad, overlayPaint);
            }
        }
    }

    @Override
    protected void drawRangeBar(Canvas canvas)
    {
        // The box starts half a handle right of startPoint.x, the same offset layoutHandles gives
        // positions and ends. Insetting top by half a stroke keeps the centred stroke fully inside
        // y 0..strokeWidth.
        float left = startPoint.x + (handleWidth * scale);
        float top = (strokeWidth / 2F);
        float right = endPoint.x;
        linePaint.setColor(positionColor);
        linePaint.setStrokeWidth((strokeWidth / 2F));
        // The position line is drawn first, at half stroke width and in positionColor, spanning
        // one handle height downward from positionPoint.
        canvas.drawLine(positionPoint.x, positionPoint.y, positionPoint.x, positionPoint.y + handleHeight, linePaint);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(unselectedColor);
        // setColor also resets alpha, so the 64 alpha for the faint top and bottom edges has to
        // come after it.
        linePaint.setAlpha(64);
        // Draw Top
        canvas.drawLine(left, top, endPoint.x, top, linePaint);
        // DrawBottom
        canvas.drawLine(left, handleHeight - top, endPoint.x, handleHeight - top, linePaint);

        // Draw Left
        linePaint.setAlpha(255);
        // Left and right edges go back to full opacity so the range ends stand out against the
        // faint top and bottom.
        canvas.drawLine(left, 0, left, handleHeight, linePaint);
        // Draw Right
        canvas.drawLine(right, 0, right, handleHeight, linePaint);
    }

    @Override
    protected void drawDimmedOutside(Canvas canvas, float w)
    {
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(shadowColor);
        // Two shadowColor rectangles cover the parts outside the selection: from startPadding to
        // the box's left edge, and from endPoint.x to w - endPadding, each one handle height tall.
        canvas.drawRect(startPadding, 0, startPoint.x + (handleWidth * scale), startPoint.y + handleHeight, linePaint);
        canvas.drawRect(endPoint.x, endPoint.y, w - endPadding, endPoint.y + handleHeight, linePaint);
    }

    @Override
    protected void drawTimeLabel(Canvas canvas, float w)
    {
        // The label baseline is labelBoxSize.y below the bar, so the text sits under the handles.
        float y = labelBoxSize.y + handleHeight;

        // 위치
        String position = TimelineUtils.formatSeconds(positionMs);
        float x = positionPoint.x - labelBoxSize.x / 2F;

        // The label is centred on the position line but kept on screen: with label width 60,
        // position 10 gives -20, moved to 2; with w 500, position 480 overflows and gives x 440.
        if (x < 0)
        {
            x = 2F;
        }
        else if (positionPoint.x + labelBoxSize.x / 2F > w)
        {
            x = w - labelBoxSize.x;
        }

        canvas.drawText(position, x, y, textPaint);

        // Drag
        if (positionBitmap != null && !positionBitmap.isRecycled())
        {
            // The drag bitmap is centred horizontally on the position line, with its top at the
            // label baseline.
            float bitmapX = positionPoint.x - (positionBitmap.getWidth() / 2F);

            if (positionDragging)
            {
                // textPaint also draws the label, so the reduced alpha used while dragging is put
                // back to 255 straight after the bitmap.
                textPaint.setAlpha(160);
            }

            canvas.drawBitmap(positionBitmap, bitmapX, y, textPaint);
            textPaint.setAlpha(255);
        }
    }

    @Override
    protected boolean isTouchingStart(PointF startPoint, float x, float y)
    {
        // Accepts the start bitmap's square: x within one handle width right of startPoint.x and y
        // from 0.5 to 1.5 handle widths below it, e.g. 20..60 for 40 px.
        return x <= startPoint.x + handleWidth && x >= startPoint.x && y <= startPoint.y + (1.5F * handleWidth) && y >= startPoint.y + (0.5F * handleWidth);
    }

    @Override
    protected boolean isTouchingPosition(PointF pos, float x, float y)
    {
        // First tries the line itself, widened to two stroke widths either side, e.g. ±8 px for a
        // 4 px stroke, over the bar's full height.
        boolean touchPosition = x <= pos.x + (strokeWidth * 2F) && x >= pos.x - (strokeWidth * 2F) && y <= pos.y + handleHeight && y >= pos.y;

        if (!touchPosition)
        {
            if (positionBitmap == null)
            {
                return false;
            }

            // Otherwise the drag bitmap counts: half its width either side of the line, and one
            // bitmap height above or below the label baseline.
            float positionMoveY = labelBoxSize.y + handleHeight;
            float halfWidth = (positionBitmap.getWidth() / 2F);
            float bitmapHeight = (positionBitmap.getHeight());

            return x < pos.x + halfWidth && x > pos.x - halfWidth && y < pos.y + positionMoveY + bitmapHeight && y > pos.y + positionMoveY - bitmapHeight;
        }

        return true;
    }

    @Override
    protected boolean isTouchingEnd(PointF endPoint, float x, float y)
    {
        // boxTop matches the end bitmap's top, so the accepted box is half a handle either side of
        // endPoint.x and one handle width tall, e.g. y 40..80.
        float boxTop = handleHeight - (1.5F * handleWidth);

        return x <= endPoint.x + (handleWidth * 0.5F) && x >= endPoint.x - (handleWidth * 0.5F) && y <= endPoint.y + boxTop + handleWidth && y >= endPoint.y + boxTop;
    }

    @Override
    protected void readExtraAttributes(Context context, TypedArray a)
    {
        super.readExtraAttributes(context, a);
        // Set after the parent call so this value replaces whatever scale that call leaves.
        scale = 0.5F;

        if (autoPadding)
        {
            // With autoPadding each side gets half a handle width, e.g. 20 px for a 40 px handle.
            startPadding = handleWidth * 0.5F;
            endPadding = handleWidth * 0.5F;
        }
    }

    @Override
    protected void layoutHandles(int w, int h, int oldw, int oldh)
    {
        // The track is one handle width narrower than the view, e.g. 540 - 40 = 500.
        trackWidth = w - handleWidth;

        if (startPoint == null)
        {
            // On the first layout the points are created at fixed spots; later layouts derive x
            // from the stored times.
            startPoint = new PointF(0, 0);
        }
        else
        {
            // For example, startMs 2000 of 10000 on a 500 px track gives x 100. A zero
            // totalDurationMs makes the float division yield NaN or infinity rather than throw.
            startPoint.x = (startMs / (float) totalDurationMs) * trackWidth;
        }

        if (positionPoint == null)
        {
            positionPoint = new PointF(startPoint.x + (handleWidth * scale), 0);
        }
        else
        {
            // Position and end carry the half-handle offset that start lacks, e.g. 5000 ms gives
            // 250 + 20 = 270, and endMs 10000 gives 520, which equals the first-layout w - 20.
            positionPoint.x = ((positionMs / (float) totalDurationMs) * trackWidth) + (handleWidth * scale);
        }

        if (endPoint == null)
        {
            endPoint = new PointF(w - (handleWidth * scale), 0);
        }
        else
        {
            endPoint.x = ((endMs / (float) totalDurationMs) * trackWidth) + (handleWidth * scale);
        }

        // The shortest allowed range in pixels, e.g. 1000 of 10000 ms on 500 px gives 50.
        float minRangeDurationWidth = (minRangeDurationMs / (float) totalDurationMs) * trackWidth;

        minStartX = 0;
        // Continuing the example: start may go from 0 to 520 - 50 = 470, and end from 20 + 50 = 70
        // to 520.
        maxStartX = (w - (handleWidth * scale)) - minRangeDurationWidth;
        minEndX = (handleWidth * scale) + minRangeDurationWidth;
        maxEndX = w - (handleWidth * scale);

        rescaleSegments(w, h, oldw, oldh);
    }
}
