/*
 * Measures an ImageView so that its content box follows the drawable's aspect ratio. The
 * constructor reads the styled attributes once into final fields. onMeasure then works in three
 * steps: it takes the spec sizes minus padding as bounds, may shrink them to a fraction of a named
 * ancestor's size, and turns the result into EXACTLY specs before handing off to ImageView.
 * Without a drawable, or with no aspectFrom bit set, the incoming specs pass through unchanged.
 */
package com.mivorio.dev623845.app681891;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

    private final boolean ratioFromWidth;

    private final boolean ratioFromHeight;

    /**
     * Id of the ancestor whose size bounds this view, or -1 when the attribute is absent, which
     * turns the ancestor lookup off.
     */
    private final int ratioTargetId;

    private final double widthRatio;

    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyleAttr, 0);

        // Bit 1: size from width, bit 2: size from height
        int aspectFrom = a.getInt(R.styleable.AspectRatioImageView_aspectFrom, 0);
        // Example: aspectFrom 3 sets both flags, so the image is fitted inside both bounds; 0 sets
        // neither, and ImageView measures normally.
        ratioFromWidth = (aspectFrom & 1) == 1;
        ratioFromHeight = (aspectFrom & 2) == 2;

        ratioTargetId = a.getResourceId(R.styleable.AspectRatioImageView_ratioTarget, -1);

        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.f);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();

        // These bounds go negative when padding exceeds the spec size; the uniform-scale branch
        // uses abs for that case.
        double maxWidth = widthSize - hPadding;
        double maxHeight = heightSize - vPadding;

        // The ancestor walk is skipped when both ratios are 1, so setting a target alone never
        // changes the bounds.
        if (ratioTargetId != -1 && (widthRatio != 1.0 || heightRatio != 1.0)) {
            View parent = (View) getParent();
            while (parent != null) {
                if (parent.getId() == ratioTargetId) {
                    final ViewGroup.LayoutParams parentParams = parent.getLayoutParams();
                    if ( parentParams != null ) {
                        final double parentWidth;
                        // A positive layout width is a fixed pixel size. MATCH_PARENT and
                        // WRAP_CONTENT are negative constants, so for them the ancestor's last
                        // measured width is used, which is 0 before its first measure.
                        if ( parentParams.width > 0 )
                            parentWidth = parentParams.width;
                        else
                            parentWidth = parent.getMeasuredWidth();

                        // Example: an ancestor 400 px wide with widthRatio 0.5 and 20 px of
                        // padding allows 180 px of content; a result of 0 or less leaves maxWidth
                        // as it was.
                        double parentRestrictionWidth = parentWidth * widthRatio - hPadding;

                        final double parentHeight;
                        if ( parentParams.height > 0 )
                            parentHeight = parentParams.height;
                        else
                            parentHeight= parent.getMeasuredHeight();

                        double parentRestrictionHeight = parentHeight * heightRatio - vPadding;

                        // For big parent views always take the minimum bounds
                        if (parentRestrictionWidth > 0 && maxWidth > parentRestrictionWidth)
                            maxWidth = parentRestrictionWidth;
                        if (parentRestrictionHeight > 0 && maxHeight > parentRestrictionHeight)
                            maxHeight = parentRestrictionHeight;
                    }

                    // Only the nearest ancestor with the id is used, even when it has no layout
                    // params.
                    break;
                } else {
                    parent = (View) parent.getParent();
                }
            }
        }

        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (ratioFromWidth && ratioFromHeight) {
            final double intrinsicWidth = drawable.getIntrinsicWidth();
            final double intrinsicHeight = drawable.getIntrinsicHeight();
            // Drawables such as colors report -1 for their intrinsic size, so no ratio exists and
            // ImageView measures normally.
            if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            // abs keeps the scale non-negative when padding made the bounds negative. An
            // UNSPECIFIED side, such as the height in a vertically scrolling list, is no bound.
            final double xScale = widthMode == MeasureSpec.UNSPECIFIED
                    ? Double.POSITIVE_INFINITY : Math.abs(maxWidth / intrinsicWidth);
            final double yScale = heightMode == MeasureSpec.UNSPECIFIED
                    ? Double.POSITIVE_INFINITY : Math.abs(maxHeight / intrinsicHeight);
            // Example: a 200x100 image in 300x300 gives xScale 1.5 and yScale 3, so scale 1.5 and
            // a 300x150 content size. With neither side bound the intrinsic size is kept.
            final double bound = Math.min(xScale, yScale);
            final double scale = Double.isInfinite(bound) ? 1 : bound;

            // Adding 0.5 before the int cast rounds to the nearest pixel; padding is added back
            // because the bounds excluded it.
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(
                            hPadding + (int) ((intrinsicWidth * scale) + 0.5),
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(
                            vPadding + (int) ((intrinsicHeight * scale) + 0.5),
                            MeasureSpec.EXACTLY));
        } else if (ratioFromWidth) {
            final double imageWidth = drawable.getIntrinsicWidth();
            if (imageWidth <= 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            final double imageHeight = drawable.getIntrinsicHeight();

            // Example: maxWidth 300 and a 200x100 image give a height of 150, forced with EXACTLY
            // while the width spec passes through unchanged.
            final double height = maxWidth * imageHeight / imageWidth;

            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(vPadding + (int) (height + 0.5),
                            MeasureSpec.EXACTLY));
        } else if (ratioFromHeight) {
            final double imageHeight = drawable.getIntrinsicHeight();
            if (imageHeight <= 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            final double imageWidth = drawable.getIntrinsicWidth();

            // Mirror of the width case: maxHeight 300 and a 200x100 image give a width of 600, and
            // only the width is forced.
            final double width = maxHeight * imageWidth / imageHeight;

            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(hPadding + (int) (width + 0.5),
                            MeasureSpec.EXACTLY), heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
