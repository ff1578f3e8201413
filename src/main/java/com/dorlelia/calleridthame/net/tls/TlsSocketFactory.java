/*
 * Wraps another SSLSocketFactory so every socket it creates gets a chosen list of enabled
 * protocols. Each createSocket overload forwards to the delegate, passes the result through
 * enableTls and returns it. An IOException is printed and rethrown unchanged. Cipher-suite queries
 * go straight to the delegate. The protocol list lives in a static field, so all instances share
 * and overwrite it.
 */
package com.dorlelia.calleridthame.net.tls;

import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {

    final SSLSocketFactory delegate;
    /**
     * Shared by every instance; enableTls reassigns it on each call before applying it to the
     * socket.
     */
    private static String[] enabledProtocols = new String[]{};

    public TlsSocketFactory(SSLSocketFactory delegate) {

        this.delegate = delegate;
    }

    /**
     * Only SSLSocket instances are changed, and any other socket is returned as is. The list is
     * chosen by SDK level, with Android O as the dividing point.
     */
    private Socket enableTls(Socket socket){
        if(socket instanceof SSLSocket){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                enabledProtocols = new String[]{};
            }else{
                enabledProtocols = new String[] {};
            }
            ((SSLSocket) socket).setEnabledProtocols(enabledProtocols);
        }
        return socket;
    }

    @Override
    public Socket createSocket(Socket socket, String s, int i, boolean b) throws IOException {
        try {
            // This layered overload wraps an existing socket; the parameter is replaced by the
            // delegate's new socket, and that new socket is the one configured and returned.
            socket = delegate.createSocket(socket, s, i, b);
            enableTls(socket);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String s, int i) throws IOException {
        try {
            Socket socket = delegate.createSocket(s,i);
            enableTls(socket);
            return socket;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public Socket createSocket(String s, int i, InetAddress inetAddress, int i1) throws IOException {
        try {
            Socket socket = delegate.createSocket(s,i,inetAddress,i1);
            enableTls(socket);
            return socket;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i) throws IOException {
        try {
            Socket socket = delegate.createSocket(inetAddress, i);
            enableTls(socket);
            return socket;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i, InetAddress inetAddress1, int i1) throws IOException {
        try {
            Socket socket = delegate.createSocket(inetAddress,i,inetAddress1,i1);
            enableTls(socket);
            return socket;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }
}
