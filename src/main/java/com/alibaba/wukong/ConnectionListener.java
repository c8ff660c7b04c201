/*
 * Receives notice when the connection to the server comes up or drops.
 */
package com.alibaba.wukong;

public interface ConnectionListener {

    void onConnected();

    void onDisconnected(String reason);
}
