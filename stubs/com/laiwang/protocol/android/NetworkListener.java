// Stand-in for the protocol framework's connection listener.
package com.laiwang.protocol.android;

public interface NetworkListener {
    void onNetworkUnavailable();

    void onConnectFailed(Exception e);

    void onConnected();

    void onDisconnected(Exception e);

    void onRequest(long id, long size, String url);
}
