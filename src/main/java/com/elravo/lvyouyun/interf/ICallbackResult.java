/*
 * A single-method callback that hands an untyped result object back to its caller.
 */
package com.elravo.lvyouyun.interf;

/**
 * 回调结果
 *
 */
public interface ICallbackResult {
    public void OnBackResult(Object s);
}
