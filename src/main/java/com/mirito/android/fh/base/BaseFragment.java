/*
 * Base for the app's fragments: onAttach keeps the host activity and the RequestManager singleton,
 * onCreateView inflates the layout a subclass returns from init, and onActivityCreated runs
 * initView then initData once the view exists. onDetach cancels requests with cancelTag.
 */
package com.mirito.android.fh.base;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirito.android.fh.volley.RequestManager;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    public Activity mActivity;
    public RequestManager mRequest;
    private View view;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = getActivity();
        mRequest = RequestManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(init(), container, false);
        return view;
    }

    protected abstract int init();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    protected abstract void initView();

    protected <T extends View> T findView(int id) {
        // Searches the root kept from onCreateView; before that, view is null and this throws
        // NullPointerException.
        return (T) view.findViewById(id);
    }

    public void initData() {}

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onDetach() {
        super.onDetach();
        mRequest.cancelTag();
    }
}
