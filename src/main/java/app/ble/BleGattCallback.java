/*
 * Drives a GATT link and turns its notifications into replies for waiting callers. A connect event
 * starts service discovery. Successful discovery asks for a 512-byte MTU. The MTU callback then
 * finds a service whose UUID contains fff0 and its characteristic with short id 0xFFF2, stores it
 * on the manager and enables notifications; if none is found, the link is dropped. Notification
 * frames are reassembled in the session's PacketAssembler, and each finished packet is routed by
 * its command byte to semaphores, result signals, listeners or a card-read task held by the
 * BleDevice.
 */
package app.ble;

import app.capture.BleLog;

import app.ble.nfc.CallContext;
import app.ble.nfc.CardReadTask;

import app.ble.protocol.BleDevice;
import app.ble.protocol.DeviceSession;
import app.ble.protocol.PacketAssembler;

import app.ble.request.CommandRequest;
import app.ble.request.ConfigRequest;
import app.ble.request.NotifyRequest;
import app.ble.request.PacketRequest;
import app.ble.request.QueryRequest;
import app.ble.request.ReadRequest;
import app.ble.request.ResponseSlot;
import app.ble.request.SyncRequest;
import app.ble.request.WriteRequest;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Semaphore;

public final class BleGattCallback extends BluetoothGattCallback {
    /**
     * Standard client characteristic configuration descriptor UUID. Writing
     * ENABLE_NOTIFICATION_VALUE to it makes the peripheral push changes that arrive in
     * onCharacteristicChanged.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Holds the state these callbacks read and write: gatt, characteristic, connectionState, the
     * sessions and the write signal.
     */
    public final BleManager manager;

    public BleGattCallback(BleManager bleManager) {
        this.manager = bleManager;
    }

    /**
     * On success the MTU request is sent and setup continues in onMtuChanged. On failure only a
     * log is written, so the link stays up with no characteristic set up.
     */
    @Override
    public final void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            System.out.println("发现服务:");
            Log.d("BleManager", "serviceList = " + new ArrayList(this.manager.gatt.getServices()));
            this.manager.gatt.requestMtu(512);
            return;
        }
        System.out.println("onServicesDiscovered received: " + status);
        DeviceSession deviceSession = this.manager.discoverySession;
        if (deviceSession != null) {
            deviceSession.device.getClass();
        }
    }

    /**
     * Services are walked only after the MTU exchange. mgr.characteristic ends up as the last
     * matching 0xFFF2 characteristic, and hasCharacteristic records whether any was found.
     */
    @Override
    public final void onMtuChanged(BluetoothGatt bluetoothGatt, int mtu, int status) {
        super.onMtuChanged(bluetoothGatt, mtu, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BleLog.logValue(mtu, "MTU change success = ", "BleManager");
            Boolean hasCharacteristic = Boolean.FALSE;

            BleManager mgr = this.manager;
            ArrayList<BluetoothGattService> serviceList = new ArrayList<>(mgr.gatt.getServices());
            Log.d("BleManager", "serviceList = " + serviceList);

            // 如果没有发现服务，需要重新发现
            if (serviceList.size() == 0) {
                // Rediscovery loops back through onServicesDiscovered, which requests the MTU
                // again and re-enters this method.
                mgr.gatt.discoverServices();
                Log.d("BleManager", "server no find!");
                return;
            }
            for (BluetoothGattService service : serviceList) {
                System.out.println(service.getUuid().toString());
                // Service UUIDs are matched by substring in either letter case, so any UUID text
                // containing fff0 counts, not only the short form.
                if (!service.getUuid().toString().contains("fff0") && !service.getUuid().toString().contains("FFF0"))
                    continue;
                System.out.println("搜到服务 FFF0");
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    // UUID.timestamp() reads the time fields of a version-1 UUID. For a Bluetooth
                    // base-form UUID such as 0000fff2-0000-1000-8000-00805f9b34fb, time_low is
                    // 0xFFF2 and the other time fields are zero, so the result is 0xFFF2.
                    if (characteristic.getUuid().timestamp() != 0xFFF2) {
                        continue;
                    }
                    System.out.println("搜到特征值");
                    hasCharacteristic = Boolean.TRUE;
                    mgr.characteristic = characteristic;
                    // Notifications are enabled only when the manager has an adapter and a live
                    // gatt; the characteristic is stored either way.
                    if (mgr.adapter != null) {
                        BluetoothGatt gatt = mgr.gatt;
                        if (gatt != null) {
                            gatt.setCharacteristicNotification(characteristic, true);
                            // Only the client configuration descriptor receives the
                            // enable-notification value; a second write would be refused while the
                            // first is pending.
                            for (BluetoothGattDescriptor descriptor : characteristic.getDescriptors()) {
                                if (!CLIENT_CONFIG.equals(descriptor.getUuid())) {
                                    continue;
                                }
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                mgr.gatt.writeDescriptor(descriptor);
                            }
                        }
                    }
                    DeviceSession session = mgr.discoverySession;
                    if (session != null) {
                        session.device.getClass();
                    }
                }
            }
            // A link without the characteristic is dropped and marked disconnected.
            if (!hasCharacteristic && mgr.connectionState == BluetoothProfile.STATE_CONNECTED) {
                mgr.gatt.disconnect();
                mgr.connectionState = BluetoothProfile.STATE_DISCONNECTED;
                DeviceSession session = mgr.discoverySession;
                if (session != null) {
                    session.device.getClass();
                }
            }
        } else {
            // Without the MTU the characteristic is never set up, so the link is dropped as above.
            Log.e("BleManager", "MTU change fail!");
            this.manager.gatt.disconnect();
            this.manager.connectionState = BluetoothProfile.STATE_DISCONNECTED;
        }
    }

    /**
     * Notifications are handled only while the manager has a dataSession. Each call feeds one
     * frame into that device's PacketAssembler. A packet completes either with a first frame whose
     * frame count is zero, or with the follow-up frame whose sequence equals that count.
     */
    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length; i++) {
            sb.append(String.format("%02x", value[i]));
        }
        System.out.println("onCharacteristicChanged：" + sb);

        DeviceSession deviceSession = this.manager.dataSession;
        if (deviceSession != null) {
            PacketAssembler assembler = deviceSession.device.assembler;
            if (value == null || value.length == 0) {
                return;
            }
            // 去掉 0xAA 帧头
            if (value[0] == -86) {
                byte[] trimmed = new byte[value.length - 1];
                System.arraycopy(value, 1, trimmed, 0, value.length - 1);
                value = trimmed;
            }
            // A lone 0xAA byte leaves nothing after trimming and is ignored.
            if (value.length == 0) {
                return;
            }
            byte header = value[0];
            // The top two header bits pick the frame kind: 00 is a first frame, 11 (0xC0) is a
            // follow-up, and 01 or 10 is treated as an error.
            int frameType = header & 0xc0;
            byte[] statusWord = assembler.statusWord;
            // 0：出错，2：等待后续分包，3：接收完成
            int state;
            if (frameType == 0) {
                // 首包：分包数、命令字、两字节状态字，之后是数据
                if (value.length < 4) {
                    // First frames under 4 bytes are dropped without touching the assembler state.
                    return;
                }
                int frameCount = header & 0x3f;
                assembler.frameCount = frameCount;
                assembler.command = value[1];
                statusWord[0] = value[2];
                statusWord[1] = value[3];
                int payloadLength = value.length - 4;
                assembler.length = payloadLength;
                // The buffer holds frameCount more frames of 168 or 19 payload bytes each, plus
                // this frame's payload. For example, a 20-byte first frame with header 0x02 gives
                // frameCount 2 and payload 16, so with small frames the buffer is 2*19+16 = 54
                // bytes.
                if (PacketAssembler.largeFrames) {
                    assembler.buffer = new byte[frameCount * 168 + payloadLength];
                } else {
                    assembler.buffer = new byte[frameCount * 19 + payloadLength];
                }
                System.arraycopy(value, 4, assembler.buffer, 0, payloadLength);
                // lastSequence is a static field, so the expected sequence is tracked once for all
                // assemblers.
                PacketAssembler.lastSequence = 0;
                state = assembler.frameCount > 0 ? 2 : 3;
            } else if (frameType == 192) {
                // 后续分包：低 6 位为序号
                int sequence = header & 0x3f;
                // A follow-up is rejected unless it carries at least one data byte, has the next
                // sequence number after the last accepted one, and fits in the buffer after the
                // assembler.length bytes already stored.
                if (value.length < 2 || sequence != PacketAssembler.lastSequence + 1
                        || assembler.buffer == null
                        || assembler.buffer.length < value.length + assembler.length - 1) {
                    state = 0;
                } else {
                    // The final frame leaves lastSequence alone; the completion branch below
                    // resets it to zero.
                    if (sequence != assembler.frameCount) {
                        PacketAssembler.lastSequence = sequence;
                    }
                    System.arraycopy(value, 1, assembler.buffer, assembler.length, value.length - 1);
                    assembler.length = value.length - 1 + assembler.length;
                    state = sequence == assembler.frameCount ? 3 : 2;
                }
            } else {
                state = 0;
            }

            // An error discards the partial packet and clears the assembler, so the next first
            // frame starts fresh. State 2 leaves everything in place for the next frame.
            if (state == 0) {
                PacketAssembler.lastSequence = 0;
                assembler.frameCount = 0;
                assembler.command = 0;
                assembler.buffer = null;
                assembler.length = 0;
                statusWord[0] = 0;
                statusWord[1] = 0;
            } else if (state == 3) {
                PacketAssembler.lastSequence = 0;
                // A first status byte of 0x90 (signed -112) sets the success flag passed to the
                // handlers below.
                boolean isSuccess = assembler.statusWord[0] == -112;

                byte[] bytes = assembler.buffer;
                byte[] res = null;

                if (bytes != null) {
                    // res holds exactly the assembled bytes; the buffer can be longer when frames
                    // carried less than the size allowed for.
                    res = new byte[assembler.length];
                    System.arraycopy(bytes, 0, res, 0, assembler.length);
                }

                BleDevice bleDevice = assembler.session.device;
                PacketAssembler deviceAssembler = bleDevice.assembler;
                // Replies are routed by command byte minus one, taken as a signed byte. For
                // example, command 0xA1 gives 160, which is -96 as a byte; command 0x63 gives 98.
                byte respClass = (byte) ((deviceAssembler.command & 0xff) - 1);

                switch (respClass) {
                    case -96:
                        // 返回值不低于 170 时分包按 168 字节计算
                        if (bleDevice.versionWaiter != null) {
                            // A failed reply, or one shorter than 2 bytes, falls back to small
                            // frames. Otherwise bytes 0 and 1 are read big-endian, so 0x00 0xAA
                            // gives 170.
                            if (isSuccess && res != null && res.length >= 2) {
                                PacketAssembler.largeFrames = ((res[0] & 0xff) << 8 | res[1] & 0xff) >= 170;
                            } else {
                                PacketAssembler.largeFrames = false;
                            }
                            ((Semaphore) bleDevice.versionWaiter.value).release();
                        }
                        break;
                    case -32:
                        if (bleDevice.commandDataHandler != null) {
                            // Replies under 4 bytes complete the data slot with no result. A
                            // 5-byte reply skips its first byte and longer ones take bytes 0 to 3,
                            // so on success the slot always gets exactly 4 bytes.
                            boolean isShort = res.length < 4;
                            CommandRequest cr = bleDevice.commandDataHandler.request;
                            if (isShort) {
                                ResponseSlot shortSlot = cr.dataSlot;
                                if (shortSlot != null) {
                                    shortSlot.results[0] = null;
                                    shortSlot.flags[0] = false;
                                    shortSlot.semaphore.release();
                                }
                            } else if (cr.dataSlot != null) {
                                byte[] cseg = new byte[4];
                                if (res.length == 5) {
                                    System.arraycopy(res, 1, cseg, 0, 4);
                                } else {
                                    System.arraycopy(res, 0, cseg, 0, 4);
                                }
                                ResponseSlot cslot = cr.dataSlot;
                                if (isSuccess) {
                                    cslot.results[0] = cseg;
                                    cslot.flags[0] = true;
                                } else {
                                    cslot.results[0] = null;
                                    cslot.flags[0] = false;
                                }
                                // Released on failure too, so the waiter is woken either way.
                                cslot.semaphore.release();
                            }
                        }
                        break;
                    case -30:
                        // Only the success flag is passed on; the reply bytes are not used. The
                        // same holds for case 64.
                        if (bleDevice.commandResultHandler != null
                            && bleDevice.commandResultHandler.request.resultSignal != null) {
                            bleDevice.commandResultHandler.request.resultSignal.setResult(isSuccess);
                        }
                        break;
                    case 64:
                        if (bleDevice.resultWaiter != null
                            && bleDevice.resultWaiter.target.resultSignal != null) {
                            bleDevice.resultWaiter.target.resultSignal.setResult(isSuccess);
                        }
                        break;
                    case 65:
                        if (bleDevice.dataWaiter != null
                            && bleDevice.dataWaiter.target.responseHandler != null) {
                            // This handler gets the reply bytes as well as the flag.
                            bleDevice.dataWaiter.target.responseHandler.onResponse(res, isSuccess);
                        }
                        break;
                    case 98:
                        // All pending request objects are cleared first. After this reply at most
                        // one of them is set, the one matching the type byte.
                        bleDevice.packetRequest = null;
                        bleDevice.configRequest = null;
                        bleDevice.commandRequest = null;
                        bleDevice.notifyRequest = null;
                        bleDevice.writeRequest = null;
                        bleDevice.syncRequest = null;
                        bleDevice.readRequest = null;

                        // The reply must carry status 0x90 and be long enough for its type's fixed
                        // fields (see minResponseLength). Otherwise a failure task with type 0 is
                        // started.
                        if (deviceAssembler.statusWord[0] == -112 && res != null && res.length > 0
                                && res.length >= minResponseLength(res[0])) {
                            byte type = res[0];
                            // requestType is stored before the type is checked, so an unknown type
                            // is kept as well.
                            bleDevice.requestType = type;
                            byte[] packetParams = null;
                            byte[] paramsApdu;

                            // Layouts after the type byte: types 1 and 4 have 4 parameter bytes,
                            // then the rest. Types 6 and 7 have 7, then the rest. Type 5 uses
                            // exactly 8. Types 2 and 3 pass everything after the type byte, with a
                            // fresh 4-byte parameter array.
                            if (type == 1) {
                                packetParams = new byte[4];
                                System.arraycopy(res, 1, packetParams, 0, 4);
                                paramsApdu = new byte[res.length - 5];
                                System.arraycopy(res, 5, paramsApdu, 0, res.length - 5);
                                bleDevice.packetRequest = new PacketRequest(bleDevice, packetParams);
                            } else if (type == 4) {
                                packetParams = new byte[4];
                                System.arraycopy(res, 1, packetParams, 0, 4);
                                paramsApdu = new byte[res.length - 5];
                                System.arraycopy(res, 5, paramsApdu, 0, res.length - 5);
                                bleDevice.configRequest = new ConfigRequest(bleDevice, packetParams);
                            } else if (type == 5) {
                                packetParams = new byte[8];
                                // paramsApdu is a one-byte array not filled from the reply; bytes
                                // past index 8 are ignored.
                                paramsApdu = new byte[1];
                                System.arraycopy(res, 1, packetParams, 0, 8);
                                bleDevice.commandRequest = new CommandRequest(bleDevice, packetParams);
                            } else if (type == 6) {
                                packetParams = new byte[7];
                                System.arraycopy(res, 1, packetParams, 0, 7);
                                paramsApdu = new byte[res.length - 8];
                                System.arraycopy(res, 8, paramsApdu, 0, res.length - 8);
                                SyncRequest syncRequest = new SyncRequest(bleDevice, packetParams);
                                syncRequest.position = 0;
                                bleDevice.syncRequest = syncRequest;
                            } else if (type == 7) {
                                packetParams = new byte[7];
                                System.arraycopy(res, 1, packetParams, 0, 7);
                                paramsApdu = new byte[res.length - 8];
                                System.arraycopy(res, 8, paramsApdu, 0, res.length - 8);
                                bleDevice.readRequest = new ReadRequest(bleDevice, packetParams);
                            } else if (type == 2) {
                                packetParams = new byte[4];
                                paramsApdu = new byte[res.length - 1];
                                System.arraycopy(res, 1, paramsApdu, 0, res.length - 1);
                                bleDevice.notifyRequest = new NotifyRequest(bleDevice, packetParams);
                            } else if (type == 3) {
                                packetParams = new byte[4];
                                paramsApdu = new byte[res.length - 1];
                                System.arraycopy(res, 1, paramsApdu, 0, res.length - 1);
                                bleDevice.writeRequest = new WriteRequest(bleDevice, packetParams);
                            } else {
                                // 未知类型，只回调失败
                                CallContext failContext = bleDevice.callContext;
                                if (failContext != null) {
                                    new Thread(
                                        new CardReadTask(failContext, false, type, null, null, failContext.result)
                                    ).start();
                                }
                                paramsApdu = null;
                                // This break leaves the switch, so the success task below is not
                                // started for an unknown type.
                                break;
                            }
                            CallContext ctx = bleDevice.callContext;
                            if (ctx != null) {
                                CardReadTask readTask = new CardReadTask(ctx, true,
                                    type, packetParams, paramsApdu,
                                    ctx.result);
                                // The card-read task is started on a new thread rather than run on
                                // this callback.
                                new Thread(readTask).start();
                            }
                        } else {
                            // 返回数据异常
                            CallContext ctx = bleDevice.callContext;
                            if (ctx != null) {
                                new Thread(new CardReadTask(ctx, false, 0, null, null, ctx.result)).start();
                            }
                        }
                        break;
                    case 99:
                        // active follows the last reply to this command; a disconnect also resets
                        // it to false.
                        bleDevice.active = isSuccess;
                        if (bleDevice.statusListener != null) {
                            bleDevice.statusListener.onResult(isSuccess);
                        }
                        break;
                    // Cases -48 and -47 fill a ResponseSlot like case -32 but with the whole
                    // reply, and release its semaphore on success or failure.
                    case -48:
                        if (bleDevice.queryRequest != null) {
                            QueryRequest qr = bleDevice.queryRequest;
                            ResponseSlot querySlot = qr.request.dataSlot;
                            if (querySlot != null) {
                                if (isSuccess) {
                                    querySlot.results[0] = res;
                                    querySlot.flags[0] = true;
                                } else {
                                    querySlot.results[0] = null;
                                    querySlot.flags[0] = false;
                                }
                                querySlot.semaphore.release();
                            }
                        }
                        break;
                    case -47:
                        if (bleDevice.responseSlot != null) {
                            ResponseSlot slot = bleDevice.responseSlot;
                            if (isSuccess) {
                                slot.results[0] = res;
                                slot.flags[0] = true;
                            } else {
                                slot.results[0] = null;
                                slot.flags[0] = false;
                            }
                            slot.semaphore.release();
                        }
                        break;
                    case -46:
                        if (bleDevice.resultSignal != null) {
                            bleDevice.resultSignal.setResult(isSuccess);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Gives the smallest reply length that keeps the fixed-field copies in case 98 in range: the
     * type byte plus 4, 8 or 7 parameter bytes. For example, type 5 needs 9 bytes, index 0 plus
     * indices 1 to 8. Types 2, 3 and unknown types need only the type byte.
     */
    private static int minResponseLength(byte type) {
        switch (type) {
            case 1:
            case 4:
                return 5;
            case 5:
                return 9;
            case 6:
            case 7:
                return 8;
            default:
                return 1;
        }
    }

    /**
     * 读
     *
     * @param gatt gatt
     * @param characteristic 特征值
     * @param status 状态
     */
    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt,
        BluetoothGattCharacteristic characteristic, int status) {
    }

    /**
     * 写
     *
     * @param gatt gatt
     * @param characteristic 特征值
     * @param status 状态
     */
    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt,
        BluetoothGattCharacteristic characteristic, int status) {
        // Each write callback releases the waiter; only a successful status counts as written.
        ResultSignal signal = this.manager.writeSignal;
        if (signal != null) {
            signal.setResult(status == BluetoothGatt.GATT_SUCCESS);
        }
    }

    /**
     * Mirrors the platform state into connectionState. A connect starts the discovery, MTU and
     * characteristic chain. A disconnect drops the characteristic, marks the state session's
     * device inactive and closes the gatt.
     */
    @Override
    public final void onConnectionStateChange(BluetoothGatt bluetoothGatt, int status,
        int newState) {
        BleManager mgr = this.manager;

        // 处于连接的状态
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            mgr.connectionState = BluetoothProfile.STATE_CONNECTED;
            // 发现连接服务
            mgr.gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            mgr.connectionState = BluetoothProfile.STATE_DISCONNECTED;
            mgr.characteristic = null;
            DeviceSession session = mgr.stateSession;
            if (session != null) {
                session.device.active = false;
            }
            BluetoothGatt gatt = mgr.gatt;
            if (gatt != null) {
                // The closed gatt is removed from the manager; the null check covers a disconnect
                // reported after it was already cleared.
                gatt.close();
                mgr.gatt = null;
            }
        } else if (newState == BluetoothProfile.STATE_CONNECTING) {
            mgr.connectionState = BluetoothProfile.STATE_CONNECTING;
        } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
            mgr.connectionState = BluetoothProfile.STATE_DISCONNECTING;
        }
    }
}
