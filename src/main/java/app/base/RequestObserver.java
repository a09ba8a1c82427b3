/*
 * Wraps an RxJava observer for network requests and turns each result and failure into one of two
 * callbacks that subclasses implement, onSuccess and onFailure. When showLoading is set, a loading
 * dialog is shown in onStart and dismissed in onComplete or onError. Each emitted value is read as
 * a BaseResult, and its status decides between success and the server's message. Errors are sorted
 * by exception type into fixed codes, and handleErrorCode turns each code into a short Chinese
 * message.
 */
package app.base;

import app.util.Logger;
import app.picker.dialog.LoadingDialog;

import com.google.gson.JsonParseException;

import com.obdadex.yxs.app.BaseAppLike;
import com.obdadex.yxs.bean.BaseResult;

import io.reactivex.observers.DisposableObserver;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

//请求结果观察者基类
public abstract class RequestObserver<T> extends DisposableObserver<T> {

    /**
     * Created only in onStart and only when showLoading is true, so it stays null otherwise; the
     * dismiss paths check for null first.
     */
    public LoadingDialog loadingDialog;
    /**
     * Defaults to true, so an observer built with the no-argument constructor shows the dialog.
     */
    public boolean showLoading = true;

    public RequestObserver(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public RequestObserver() {

    }

    @Override
    public void onStart() {
        // A failure while building or showing the dialog is swallowed, so the request goes on
        // without a loading indicator.
        try {
            if (showLoading) {
                // Built from the shared context in BaseAppLike rather than from an activity.
                loadingDialog = new LoadingDialog(BaseAppLike.mContext);
                loadingDialog.show();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onComplete() {

        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();

            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onError(Throwable e) {
        Logger.logError("失败" + e);

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        //访问接口异常
        if (e instanceof HttpException) {
            // Checks run in order by instanceof, so subclasses count too: a SocketTimeoutException
            // is an InterruptedIOException and maps to 103, the timeout message.
            handleErrorCode(102);
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {    //   连接错误
            handleErrorCode(104);
        } else if (e instanceof InterruptedIOException) {    //  连接超时
            handleErrorCode(103);
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {   //  解析错误
            handleErrorCode(101);
        } else {
            // Any other throwable reaches the subclass as its toString text.
            onFailure(e.toString());
        }
    }

    public final void handleErrorCode(int code) {
        // Codes other than these four produce no callback at all.
        switch (code) {
            case 102:
                onFailure("网络问题");
                break;
            case 101:
                onFailure("解析数据失败");
                break;
            case 104:
                onFailure("连接错误");
                break;
            case 103:
                onFailure("连接超时");
                break;
        }
    }


    @Override
    public void onNext(T data) {
        try {
            // If T is not a BaseResult, the cast throws ClassCastException and the value is
            // reported as a parse failure (101).
            BaseResult baseResult = (BaseResult) data;
            // Only status exactly 1 counts as success; any other value forwards the server's
            // message.
            if (baseResult.status == 1) {

                onSuccess(data);
            } else {

                onFailure(baseResult.message);
            }
        } catch (ClassCastException e) {
            Logger.logError("数据解析失败" + e);
            handleErrorCode(101);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("失败" + e);
            onFailure(e.toString());
        }
    }

    public abstract void onSuccess(T data);


    public abstract void onFailure(String msg);
}
