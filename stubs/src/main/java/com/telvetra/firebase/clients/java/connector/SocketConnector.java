// Stand-in for the game-server client library (see README): plain TCP, whatever the encryption.
package com.telvetra.firebase.clients.java.connector;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.security.GeneralSecurityException;

import com.telvetra.firebase.io.ProtocolObject;

/**
 * One socket carrying Java-serialized packets. A reader thread hands each
 * incoming packet to the listener; when reading ends (a read failure, the
 * peer closing, or a local disconnect) it calls handleReadException.
 */
public class SocketConnector implements Connector {

    private final String host;
    private final int port;
    private final PacketListener packetListener;
    private Socket socket;
    private ObjectOutputStream out;
    private volatile boolean connected;

    public SocketConnector(String host, int port, PacketListener packetListener, Encryption encryption,
            boolean enableCustomHandshake, int customHandshakeSignature) throws IOException, GeneralSecurityException {
        this.host = host;
        this.port = port;
        this.packetListener = packetListener;
    }

    @Override
    public synchronized void connect() throws IOException, GeneralSecurityException {
        socket = new Socket(host, port);
        out = new ObjectOutputStream(socket.getOutputStream());
        out.flush();
        final ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
        connected = true;
        Thread reader = new Thread(() -> read(in), "packet-reader " + host + ":" + port);
        reader.setDaemon(true);
        reader.start();
    }

    private void read(ObjectInputStream in) {
        try {
            while (true) {
                ProtocolObject packet = (ProtocolObject) in.readObject();
                if (packetListener != null) {
                    packetListener.packetRecieved(packet);
                }
            }
        } catch (Exception e) {
            handleReadException(e);
        }
    }

    /**
     * Sends the packet; does nothing once the connection is closed.
     */
    @Override
    public synchronized void send(ProtocolObject packet) {
        if (!connected) {
            return;
        }
        try {
            out.writeObject(packet);
            out.reset();
            out.flush();
        } catch (IOException e) {
            close();
        }
    }

    @Override
    public void disconnect() {
        close();
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /**
     * Called on the reader thread when reading ends; closes the connection.
     */
    protected void handleReadException(Exception e) {
        close();
    }

    private void close() {
        connected = false;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }
}
