/*
 * A callback pair for Volley requests: one method receives the result, the other a VolleyError.
 */
package com.elravo.lvyouyun.util;

import com.android.volley.VolleyError;

public interface volleyInterface {

    /**
     * 定义接口传递url返回的结果
     */
    void ResponseResult(Object result);

    /**
     * 处理错误
     */
    void ResponError(VolleyError volleyError);
}
