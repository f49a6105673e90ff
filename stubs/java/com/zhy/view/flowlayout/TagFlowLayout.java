// Stand-in for flowlayout's TagFlowLayout: only the view type that SearchActivity binds.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * As a FrameLayout it stacks its children on one another, unlike flowlayout's TagFlowLayout, a
 * FlowLayout that wraps tags into rows.
 */
public class TagFlowLayout extends FrameLayout {

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
