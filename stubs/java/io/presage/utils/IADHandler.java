// Stand-in for the Presage ad SDK's handler interface: no Presage ad service exists here.
package io.presage.utils;

public interface IADHandler {
    void onAdFound();

    void onAdNotFound();

    void onAdDisplayed();

    void onAdClosed();

    void onAdError(int errorCode);
}
