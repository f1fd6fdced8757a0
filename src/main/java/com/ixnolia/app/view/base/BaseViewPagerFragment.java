/*
 * Base fragment for tabbed screens: it inflates a fixed layout, reads the level and class ids from
 * the arguments, and looks up the tab strip, divider, pager and error layout. It then builds a
 * TabFragmentAdapter on the child fragment manager. initExtraViews runs before the abstract
 * bindPagerAdapter, so subclasses can adjust views before pages are added.
 */
package com.ixnolia.app.view.base;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixnolia.app.R;
import com.ixnolia.app.ui.empty.EmptyLayout;
import com.ixnolia.app.util2.LogUtils;
import com.ixnolia.app.view.adapter.TabFragmentAdapter;
import com.ixnolia.app.widget.PagerSlidingTabStrip;

public abstract class BaseViewPagerFragment extends BaseFragment {

    protected ViewPager viewPager;
    protected TabFragmentAdapter pagerAdapter;
    protected PagerSlidingTabStrip tabStrip;
    protected EmptyLayout errorLayout;
    protected Bundle arguments;
    protected View dividerLine;
    protected String levelId;
    protected String classId;

    protected void initExtraViews() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null parent means the root element's layout_ attributes are not applied.
        return inflater.inflate(R.layout.base_viewpage_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        arguments = getArguments();
        // With no arguments at all, the NullPointerException path sets both ids to empty strings;
        // when arguments exist but a key is missing, getString returns null instead.
        try {
            levelId = arguments.getString("leveId");//现在传入的是leveId
            classId = arguments.getString("classId");
        } catch (NullPointerException e) {
            levelId = "";
            classId = "";
        }
        LogUtils.log("leveId", "leveId111" + levelId);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pager_tabstrip);
        dividerLine = view.findViewById(R.id.divider_line);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        errorLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
        pagerAdapter = new TabFragmentAdapter(getActivity(), getChildFragmentManager(), tabStrip, viewPager, true);
        initExtraViews();
        bindPagerAdapter(pagerAdapter);

    }

    protected abstract void bindPagerAdapter(TabFragmentAdapter pagerAdapter);

    /**
     * Toggles synthetic bold on the view's Paint and calls postInvalidate so the redraw can be
     * requested from any thread; null views are ignored and any Throwable is swallowed.
     */
    protected void setTextFakeBold(final TextView view, boolean isBlod) {
        if (view != null) {
            try {
                Paint tp = view.getPaint();
                if (tp != null) {
                    tp.setFakeBoldText(isBlod);
                }
                view.postInvalidate();
            } catch (Throwable ex) {
            }
        }
    }
}
