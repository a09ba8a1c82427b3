// A small working replacement of Luban's OnCompressListener (top.zibin.luban), for this project's local runs/tests.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
