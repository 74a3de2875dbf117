/* Stand-in of the QQ share SDK (see Tencent): the listener of a share's outcome. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
