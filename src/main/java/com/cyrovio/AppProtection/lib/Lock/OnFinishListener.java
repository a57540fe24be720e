/*
 * Receives the PIN once the pin lock view collects four digits.
 */
package com.cyrovio.AppProtection.lib.Lock;

public interface OnFinishListener
{
    public void onFinish(String pin);
}
