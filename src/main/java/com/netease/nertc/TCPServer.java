package com.netease.nertc;

import android.os.Build;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class TCPServer {

    private static final String TAG = "TCPServer";
    /**
     * Select timeout in milliseconds; running is checked only between selects, so stop can take up
     * to this long to end the loop.
     */
    private static final int TIMEOUT = 3000;

    private Selector selector;
    private Thread thread = null;
    private volatile boolean running = true;
    private static TCPServer sInstance;

    /**
     * One 1024-byte buffer is reused for every read, so a longer message arrives as several
     * events, and a multi-byte character may be split between them.
     */
    private ByteBuffer readBuffer = ByteBuffer.allocate(1024);

    /**
     * Written by the selector thread and read by sendMessage callers on other threads.
     */
    private final Map<String, SocketChannel> socketChannelMap = Collections.synchronizedMap(new HashMap<>());

    public static TCPServer shareInstance() {
        if (sInstance == null) {
            synchronized (TCPServer.class) {
                if (sInstance == null) {
                    sInstance = new TCPServer();
                }
            }
        }
        return sInstance;
    }

    public void newSlave(NERtcModule module) {
        // Reset so a stopped server can start again; a call while an earlier thread still holds
        // the port fails at bind, and the IOException is only logged.
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NERtcLogger.i(TAG, getTag(50001) + "start");
                    serve(50001, module);
                    NERtcLogger.i(TAG, getTag(50001) + "exit");
                } catch (IOException e) {
                    e.printStackTrace();
                    NERtcLogger.i(TAG, getTag(50001) + "IOException:" + e.toString());
                }
            }
        });

        thread.setName("remote slave 50001");
        thread.start();
    }

    public void stop() {
        // Does nothing before newSlave has run; otherwise it returns at once and shutdown happens
        // on the server thread.
        if (thread != null) {
            running = false;
        }
    }

    public SocketChannel getSocketChannel(String uuid) {
        return socketChannelMap.get(uuid);
    }

    private static String getTag(int port) {
        return "[" + port + "]";
    }

    private void serve(int port, NERtcModule module) throws IOException {
        ServerSocketChannel serverSocketChannel = ServerSocketChannel.open();
        serverSocketChannel.configureBlocking(false);
        serverSocketChannel.socket().bind(new InetSocketAddress("127.0.0.1", port));

        selector = Selector.open();
        serverSocketChannel.register(selector, SelectionKey.OP_ACCEPT);

        NERtcLogger.i(TAG, getTag(port) + "ready");
        while (running) {
            int num = selector.select(TIMEOUT);
            if (num == 0) {
                NERtcLogger.i(TAG, getTag(port) + "wait...");
                continue;
            }

            Iterator<SelectionKey> iterator = selector.selectedKeys().iterator();
            while (iterator.hasNext()) {
                SelectionKey key = iterator.next();
                if (!key.isValid()) {
                    continue;
                }

                if (key.isAcceptable()) {
                    accept(key);
                }

                if (key.isReadable()) {
                    read(key, module);
                }

                if (key.isValid() && key.isWritable()) {
                }

                // The selector never clears its selected-key set itself; without this the key
                // would be handled again after the next select.
                iterator.remove();
            }
        }

        for (SelectionKey key : selector.keys()) {
            key.channel().close();
        }
        socketChannelMap.clear();
        serverSocketChannel.close();
        selector.close();
    }

    public void read(SelectionKey selectionKey, NERtcModule module) throws IOException {
        SocketChannel socketChannel = (SocketChannel) selectionKey.channel();    //获取客户端传输数据可读取消息通道。
        String uuid = (String)selectionKey.attachment();
        readBuffer.clear();
        int count;
        try {
            count = socketChannel.read(readBuffer);
        } catch (Exception e){
            // A read failure is handled like a disconnect: key cancelled, channel closed, UUID
            // dropped from the map.
            selectionKey.cancel();
            socketChannel.close();
            socketChannelMap.remove(uuid);
            return;
        }
        // 客户端已断开
        if (count < 0) {
            selectionKey.cancel();
            socketChannel.close();
            socketChannelMap.remove(uuid);
            return;
        }
        if (count > 0) {
            // Decoded with the platform default charset; a zero-byte read sends no event.
            String receiveText = new String(readBuffer.array(), 0, count);
            // SocketChannel.getLocalAddress needs API level 24, so older devices skip this log.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NERtcLogger.i(TAG, "00 收到客户端 " + socketChannel.getLocalAddress() + " 信息:" + receiveText);
            }
            Socket socket = socketChannel.socket();
            NERtcLogger.i(TAG, "11 收到客户端 " + socket.getInetAddress() + " 信息:" + receiveText);
            NERtcLogger.i(TAG, "22 收到客户端 " + socket.getLocalAddress() + " 信息:" + receiveText);
            NERtcLogger.i(TAG, "uuid: " + uuid);

            if (null == socketChannelMap.get(uuid)) {
                socketChannelMap.put(uuid, socketChannel);
            }

            //发送事件，提供本地消息以转发
            module.sendEvent("TCPMessageFromeClient", receiveText, uuid);
        }
    }

    public void accept(SelectionKey selectionKey) throws IOException {
        ServerSocketChannel serverSocketChannel = (ServerSocketChannel) selectionKey.channel();
        SocketChannel socketChannel = serverSocketChannel.accept();
        socketChannel.configureBlocking(false);
        String uuid = UUID.randomUUID().toString();
        // This UUID comes back as the key's attachment in read and is the ID callers pass to
        // sendMessage.
        socketChannel.register(selector, SelectionKey.OP_READ, uuid);  //注册读事件，以 uuid 作为附件标识该客户端

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NERtcLogger.i(TAG, "成功链接到客户端, uuid: " + uuid + ", localAddress: " + serverSocketChannel.getLocalAddress());
        }
    }

    public void sendMessage(String message, String uuid) throws IOException {
        NERtcLogger.i(TAG, "sendMessage, uuid: " + uuid + ", message: " + message);
        SocketChannel socketChannel = this.getSocketChannel(uuid);
        if (socketChannel == null) {
            // Thrown to the caller when the client has not sent data yet or has disconnected;
            // write errors on the sending thread are only printed.
            throw new IOException("no client with uuid " + uuid);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ByteBuffer byteBuffer = ByteBuffer.wrap(message.getBytes());
                try {
                    // The lock keeps concurrent sends to one client from interleaving, and the
                    // loop repeats because a non-blocking write may take only part of the buffer.
                    synchronized (socketChannel) {
                        while (byteBuffer.hasRemaining()) {
                            socketChannel.write(byteBuffer);
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

}
