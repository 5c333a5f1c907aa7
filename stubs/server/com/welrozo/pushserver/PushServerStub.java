// Stand-in for the push server, which can't be had here: a UDP directory on 127.0.0.1:12121 that
// answers HupuUdpInterface's lookup with the address of a real MQTT broker (Moquette) on
// 127.0.0.1:1883. stubs/hosts points the name that the app looks up at this machine.
package com.welrozo.pushserver;

import io.moquette.BrokerConstants;
import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class PushServerStub implements Closeable {
    public static final int DIRECTORY_PORT = 12121;
    public static final int BROKER_PORT = 1883;

    private final Server broker = new Server();
    private final DatagramSocket directory;
    private final AtomicInteger lookups = new AtomicInteger();
    private final int ttlSeconds;
    private volatile int brokerPort = BROKER_PORT;
    /** The client whose session the directory is opening: its connection is not the device's. */
    private volatile String opening;

    public PushServerStub(int ttlSeconds) throws IOException {
        this.ttlSeconds = ttlSeconds;
        Properties config = new Properties();
        config.setProperty(BrokerConstants.HOST_PROPERTY_NAME, "127.0.0.1");
        config.setProperty(BrokerConstants.PORT_PROPERTY_NAME, String.valueOf(BROKER_PORT));
        config.setProperty(BrokerConstants.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
        config.setProperty(BrokerConstants.ALLOW_ANONYMOUS_PROPERTY_NAME, "true");
        broker.startServer(new MemoryConfig(config));
        directory = new DatagramSocket(new InetSocketAddress("127.0.0.1", DIRECTORY_PORT));
        Thread thread = new Thread(this::serve, "push-directory");
        thread.setDaemon(true);
        thread.start();
    }

    /** The port that the directory names; 0 names no broker. */
    public void setBrokerPort(int port) {
        brokerPort = port;
    }

    /** How many lookups the directory has been asked. */
    public int lookups() {
        return lookups.get();
    }

    private void serve() {
        byte[] buffer = new byte[512];
        while (!directory.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                directory.receive(request);
                // Request: sequence and length, 4 little-endian bytes each, then the client id.
                String clientId = new String(buffer, 8, request.getLength() - 8, StandardCharsets.UTF_8);
                lookups.incrementAndGet();
                if (brokerPort != 0) {
                    openSession(clientId);
                }
                // Reply: timestamp and IPv4 address (first octet first) little-endian, then port
                // and ttl in seconds as big-endian shorts.
                ByteBuffer reply = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN);
                reply.putInt((int) (System.currentTimeMillis() / 1000)).put(new byte[] {127, 0, 0, 1});
                reply.order(ByteOrder.BIG_ENDIAN).putShort((short) brokerPort).putShort((short) ttlSeconds);
                directory.send(new DatagramPacket(reply.array(), reply.capacity(), request.getSocketAddress()));
            } catch (IOException | MqttException | InterruptedException e) {
                if (!directory.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the client's persistent session subscribed to everything, since the app's service
     * never subscribes itself.
     */
    private void openSession(String clientId) throws MqttException, InterruptedException {
        opening = clientId;
        MqttClient client = new MqttClient("tcp://127.0.0.1:" + BROKER_PORT, clientId, new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(false);
        client.connect(options);
        client.subscribe("#", 1);
        client.disconnect();
        client.close();
        while (listed(clientId)) {
            Thread.sleep(10);
        }
        opening = null;
    }

    /** Publishes a message to a topic; a push for an app goes to its package name. */
    public void publish(String topic, String payload) {
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false)
                .qos(MqttQoS.AT_LEAST_ONCE).payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8))
                .build(), "stub");
    }

    /** Whether the device with this client id is connected. */
    public boolean isConnected(String clientId) {
        return !clientId.equals(opening) && listed(clientId);
    }

    private boolean listed(String clientId) {
        for (ClientDescriptor client : broker.listConnectedClients()) {
            if (client.getClientID().equals(clientId)) {
                return true;
            }
        }
        return false;
    }

    /** Drops the client's connection, as a broker that goes away does. */
    public void dropConnection(String clientId) {
        broker.disconnectClient(clientId);
    }

    @Override
    public void close() {
        directory.close();
        broker.stopServer();
    }
}
