/*
 * Inflates the subclass layout without attaching it, binds the fields with ButterKnife once the
 * view exists, then runs finishCreateView. The binding is released when the view is destroyed.
 */
package com.vr9.cv62.tvl.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base for tabs. The subclass supplies the layout through getLayoutId() and its setup through
 * finishCreateView(), which runs once the views are bound.
 */
public abstract class BaseFragment extends Fragment {

    public Unbinder bind;

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void finishCreateView(Bundle state);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // false: the fragment attaches the returned view to container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes before finishCreateView, so the subclass setup sees bound fields.
        bind = ButterKnife.bind(this, view);
        finishCreateView(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // bind is null only if onViewCreated never ran.
        if (bind != null)
            bind.unbind();
    }
}
