/*
 * Gives tab fragments view binding tied to their view's lifetime, plus shortcuts that forward to
 * the hosting activity. setContentView binds the views and keeps the unbinder, and onDestroyView
 * releases it.
 */
package cn.ixterix.main.common;

import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.ixterix.data.UserData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.DownloadListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.util.ToastUtil;

import java.io.File;

import okhttp3.Call;

/**
 * Base of the tab fragments. It must live in a BaseActivity: messages, dialogs, the stored user and
 * the server calls all go through the hosting activity.
 */
public class BaseFragment extends Fragment {
    /**
     * This is null until setContentView runs, and null again after onDestroyView.
     */
    private Unbinder unbinder;

    /**
     * Inflates the layout without attaching it and binds the fragment's views to it.
     */
    public View setContentView(LayoutInflater inflater, ViewGroup container, int layoutResID) {
        // The fragment manager attaches the returned view to container itself, so attaching it
        // here as well would add it twice.
        View view = inflater.inflate(layoutResID, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This skips fragments that never called setContentView. Clearing the field stops a second
        // unbind, which throws "Bindings already cleared".
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public BaseActivity getBaseActivity() {
        // getActivity() is null before attach and after detach, so this method and every method
        // that forwards through it need an attached fragment.
        return (BaseActivity) getActivity();
    }

    // 获取当前保存的用户信息, 若当前未登录返回空值
    public UserData getUser() {
        return getBaseActivity().getCurrentUser();
    }

    // 已登陆返回true, 否则弹出登陆页面返回false
    public boolean checkUser() {
        return getBaseActivity().checkUser();
    }

    public ToastUtil showMessage(int strId) {
        return getBaseActivity().showMessage(strId);
    }

    public ToastUtil showMessage(String msg) {
        return getBaseActivity().showMessage(msg);
    }

    /**
     * 一页对话框
     */
    public NormalDialog showDialog(String middleText, String text, boolean isText, String text2) {
        return getBaseActivity().showDialog(middleText, text, isText, text2);
    }

    /**
     * 二页对话框
     */
    public NormalDialog showDialog(String rightText, String questionText, String text, boolean isText, String text2) {
        return getBaseActivity().showDialog(rightText, questionText, text, isText, text2);
    }

    /**
     * 发送http请求
     */
    public boolean sendRequest(String uri, HttpParams params, DataListener listener) {
        return getBaseActivity().sendRequest(uri, params, listener);
    }

    public Call downloadFile(String uri, File file, DownloadListener listener) {
        return getBaseActivity().downloadFile(uri, file, listener);
    }
}
