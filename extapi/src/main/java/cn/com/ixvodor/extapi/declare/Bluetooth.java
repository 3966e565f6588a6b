/*
 * Wraps the default Bluetooth adapter and one RFCOMM socket to a printer, keeping the socket, its
 * two streams and a connected flag as shared state. connect cancels discovery, opens the socket on
 * the serial-port UUID and captures both streams. The send and receive methods work only while
 * those streams are non-null, and close drops them all again. socketIsClosed rederives the
 * connected flag from adapter state and from the presence of socket and streams, and ReceiveData
 * checks it on each poll. BoundDevice pairs a device through BluetoothHelper when it is not yet
 * bonded, separately from connect.
 */
package cn.com.ixvodor.extapi.declare;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.UUID;

/*
 * 适用于蓝牙打印机的单实例蓝牙通讯类
 * 可以完成打印需求的基本蓝牙操作。
 */

public class Bluetooth {

    /*  返回enum参数集合：chkType:查找类型,charsetType:字符集类型  */

    public enum chkType {Search, Bound}    //查找类型：1、蓝牙搜索设备 -- Search,2、获取配对设备 -- Bound
    public enum charsetType {GB2312, GBK, UTF8}     //字符集类型：1、GB2312,2、GBK,3、UTF-8

    /**
     * May be null when the device has no Bluetooth hardware; the methods that use it check for
     * null first, and hasAdapter reports it.
     */
    private final BluetoothAdapter btAdapt;

    /*  返回成员变量集合  */
    private OutputStream outStream = null;
    private InputStream inStream = null;
    /**
     * Volatile so a write from one thread is visible to other threads reading
     * is_discoveryFinished.
     */
    private volatile boolean _discoveryFinished;
    /**
     * Connected flag: connect skips opening a socket while it is true, close clears it, and
     * socketIsClosed overwrites it from the current adapter and socket state.
     */
    private volatile boolean isconnect;
    private BluetoothDevice btDev;
    private BluetoothSocket btSocket;
    protected byte mInputMode;
    protected byte mOutputMode;
    /**
     * Standard Serial Port Profile service UUID, passed to createRfcommSocketToServiceRecord in
     * connect.
     */
    protected final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";

    /**
     * getDefaultAdapter returns null when there is no Bluetooth, so btAdapt may be null from here
     * on.
     */
    public Bluetooth() {
        btAdapt = BluetoothAdapter.getDefaultAdapter();
    }//类的构造函数

    /*-----------------------------------------get、set-----------------------------------------------------*/
    public Boolean isConnect() {
        // Returns the last stored flag without rechecking anything, unlike socketIsClosed.
        return isconnect;
    }//返回连接状态

    public void set_isConnect(boolean _isConnected) {
        this.isconnect = _isConnected;
    }

    public Boolean hasAdapter() {
        if (null == this.btAdapt) {
            return false;
        }
        return true;
    }//检查是否存在蓝牙适配器

    public BluetoothAdapter adapter() {
        return this.btAdapt;
    }

    public boolean is_discoveryFinished() {
        return _discoveryFinished;
    }

    public void set_discoveryFinished(boolean _discoveryFinished) {
        this._discoveryFinished = _discoveryFinished;
    }

    /*--------------------------------------------公共方法----------------------------------------------------------*/

    //根据地址配对一台蓝牙设备
    public String BoundDevice(String address) {
        if (null != this.btAdapt) {
            this.btAdapt.cancelDiscovery();
        }//cancelDiscovery()通知蓝牙设备停止搜索。耗电，未取消搜索前不要连接蓝牙设备。
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            return "获取远程蓝牙设备Mac地址失败！";
        }//检查address数据合法性Mac地址，FF:FF:FF:00:00:00. A-F，都必须大写
        btDev = null != this.btAdapt ? this.btAdapt.getRemoteDevice(address) : null;//根据蓝牙地址获取远程蓝牙设备对象
        if (null == btDev) {
            return "创建远程蓝牙设备对象失败！";
        }
        // An empty string means success, so callers detect failure by a non-empty message.
        String remsg = "";
        try {
            int reInt = btDev.getBondState();//BOND_NONE（未配对）,BOND_BONDING（正在配对）,BOND_BONDED（已配对）
            if (reInt != BluetoothDevice.BOND_BONDED) {//如果状态不是已配对
                // A true result counts as success at once; the method does not wait for the bond
                // state to change.
                boolean rebool = BluetoothHelper.createBond(btDev);//则配对
                if (!rebool) {
                    remsg = "配对打印机失败！";
                }
            }
        } catch (Exception e) {
            System.out.println(e);
            remsg = "系统异常，配对蓝牙设备请求失败！";
        }
        // Returns "" when the device was already bonded or when createBond returned true.
        return remsg;
    }

    //查看连接是否关闭
    public boolean socketIsClosed() {
        // A missing, disabled, turning-off or off adapter counts as closed, whatever the socket
        // state.
        if (null == this.btAdapt || !this.btAdapt.isEnabled() || this.btAdapt.getState() == BluetoothAdapter.STATE_TURNING_OFF || this.btAdapt.getState() == BluetoothAdapter.STATE_OFF) {
            this.isconnect = false;
        } else if (this.btSocket != null && this.inStream != null && this.outStream != null) {
            this.isconnect = true;
        } else {
            this.isconnect = false;
        }
        return !this.isconnect;
    }

    /*--------------------------------------------返回的蓝牙通信方法集合基类（前提是已经创建好的蓝牙对象）----------------------------------------------------------*/

    //根据地址连接一台蓝牙设备
    public boolean connect(String address) {
        boolean rebool = true;
        // Marks discovery finished before cancelling it, so is_discoveryFinished reports true from
        // here on.
        this.set_discoveryFinished(true);
        if (null != this.btAdapt) {
            this.btAdapt.cancelDiscovery();//cancelDiscovery()通知蓝牙设备停止搜索。耗电，未取消搜索前不要连接蓝牙设备。
        }
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            rebool = false;
        }//检查address数据合法性Mac地址，FF:FF:FF:00:00:00. A-F，都必须大写
        else {
            btDev = null != this.btAdapt ? this.btAdapt.getRemoteDevice(address) : null;//根据蓝牙地址获取远程蓝牙设备对象

            try {
                // When already flagged connected, the existing socket is kept and the method
                // returns true without using the new address.
                if (!this.isconnect) {//如果不是已经连接
                    if (null != btDev) {
                        UUID uuid = UUID.fromString(this.SPP_UUID);//通用串行接口协议
                        this.btSocket = btDev.createRfcommSocketToServiceRecord(uuid);//创建BluetoothSocket
                        // connect blocks until the remote accepts or throws; an exception lands in
                        // the catch, and close below tears the socket down.
                        this.btSocket.connect();//连接远程蓝牙设备
                        this.outStream = this.btSocket.getOutputStream();
                        this.inStream = this.btSocket.getInputStream();
                        System.out.println("连接成功！");
                    } else {
                        rebool = false;
                    }//打印机未连接！
                }
            } catch (Exception e) {
                rebool = false;
                System.out.println("连接失败，原因：" + e);
            }
        }
        // Every failure path, including a bad address, ends in close, so a failed call leaves no
        // half-open socket or stale streams.
        if (!rebool) {
            this.close();
        }

        return rebool;
    }

    //打开蓝牙设备
    public void openBluetooth() {
        if (null != this.btAdapt && !this.btAdapt.isEnabled()) {
            // enable only requests the change, so the adapter may still be off when this returns.
            this.btAdapt.enable();
        }
    }

    //关闭蓝牙设备
    public void closeBluetooth() {

        if (null != this.btAdapt && this.btAdapt.isEnabled()) {
            this.btAdapt.disable();
        }
    }

    //获取蓝牙设备
    public BluetoothDevice connectDevice() {
        return this.btDev;
    }

    //关闭蓝牙通信中的所有流和蓝牙对象
    public void close() {
        // Cleared first; if a close below throws, the catch sets it back to true and any later
        // resources stay as they are.
        this.isconnect = false;

        try {
            if (null != this.btAdapt) {
                this.btAdapt.cancelDiscovery();
            }  //cancelDiscovery()通知蓝牙设备停止搜索。耗电，未取消搜索前不要连接蓝牙设备。

            // The socket is closed before the streams, and an exception from any of these skips
            // the ones after it.
            if (null != this.btSocket) {
                this.btSocket.close();
                this.btSocket = null;
            }

            if (null != this.inStream) {
                this.inStream.close();
                this.inStream = null;
            }

            if (null != this.outStream) {
                this.outStream.close();
                this.outStream = null;
            }
        } catch (Exception ioe) {
            this.isconnect = true;
            System.out.println("关闭连接失败，原因：" + ioe);
        }
    }

    /*-----------------------------------------send（数据发送方法）、read（数据接收方法）-----------------------------------------------------*/
    //接收数据
    public byte[] ReceiveData() {
        // Stays null on timeout, when there is no input stream, or after an exception; a frame not
        // starting with 0x66 also yields null.
        byte[] received = null;//接收数据返回的数组
        try {
            if (null != inStream) {
                Date testDate = new Date();
                // The wait gives up only once at least 6 whole seconds have passed, because
                // elapsed seconds are truncated before the > 5 test; for example, 5999 ms still
                // waits.
                long startTime = testDate.getTime();//检查时间
                int len = 0;//存储还在接收的数组对应长度
                // 256-byte buffer; a frame's total length is held in its second byte, so a frame
                // is at most 255 bytes.
                byte[] tempByte = new byte[256];//存储还在接收的数组
                // Reads at most the first two bytes (start marker and length), and socketIsClosed
                // is rechecked on each pass.
                while (len < 1 && !this.socketIsClosed() && this.isConnect()) {
                    while (this.inStream.available() == 0) {
                        Date nowDate = new Date();
                        long endTime = nowDate.getTime();
                        if ((endTime - startTime) / 1000 > 5) return received;
                        Thread.sleep(50);
                    }
                    len = this.inStream.read(tempByte, 0, 2);
                    if (len > 0) break;
                }
                if (len > 0) {
                    // Frames must start with 0x66; anything else is dropped by returning null.
                    if (tempByte[0] != 0x66) return null;
                    // Only one byte arrived, so it pauses and reads the length byte into slot 1.
                    if (len == 1) {
                        Thread.sleep(500);
                        len = len + this.inStream.read(tempByte, 1, 1);
                    }
                    // The second byte is the whole frame length, header included; for example,
                    // 0x66 0x05 means three more bytes follow, read into slots 2 to 4.
                    len = len + this.inStream.read(tempByte, 2, (tempByte[1] & 0xFF) - 2);
                    // Keeps reading after half-second pauses until the count equals the declared
                    // length, then copies exactly that many bytes out.
                    while (len != (tempByte[1] & 0xFF)) {
                        Thread.sleep(500);
                        len = len + this.inStream.read(tempByte, len, (tempByte[1] & 0xFF) - len);
                    }
                    received = new byte[len];
                    System.arraycopy(tempByte, 0, received, 0, len);
                }
            }
        } catch (Exception e) {
            System.out.println("接收信息失败，原因：" + e);
        }
        return received;   //返回接收的信息
    }

    //向打印机发送字符串--通用
    public int SendData(byte[] data) {
        int result;
        try {
            if (null != this.outStream&&data != null) {
                // Payloads over 4096 bytes go out in 4096-byte blocks with a 5 ms pause between
                // them, then one write for the remainder.
                final int singleSendCount = 4096;
                if (data.length > singleSendCount) {
                    int tempInt = data.length;
                    // Example: 10000 bytes writes blocks at 0 and 4096 (tempInt drops to 5904,
                    // then 1808), stops at 8192 because 1808 < 4096, and the tail write sends
                    // bytes 8192 to 9999. An exact multiple such as 8192 leaves tempInt at 0 and
                    // skips the tail.
                    for (int x = 0; x < data.length; x += singleSendCount) {
                        if (tempInt < singleSendCount) {
                            break;
                        }
                        this.outStream.write(data, x, singleSendCount);
                        tempInt = tempInt - singleSendCount;
                        Thread.sleep(5);
                    }
                    if (tempInt > 0) {
                        Thread.sleep(5);
                        this.outStream.write(data, data.length - tempInt, tempInt);
                    }
                } else {
                    this.outStream.write(data, 0, data.length);
                }
                // The full length is recorded before flush, but a flush error still reaches the
                // catch and yields -1.
                result = data.length;//成功
                this.outStream.flush();
            } else {
                result = -1;
            }//连接蓝牙失败！
        } catch (Exception e) {
            result = -1;
            // Unlike the string overload, a failed write here closes the connection, so isConnect
            // turns false and a later connect reopens the socket.
            this.close();
            System.out.println("发送信息失败，原因：" + e);
        }
        return result;//返回发送结果
    }

    //向打印机发送字符串--通用
    public int SendData(String sendStr, charsetType type) {
        int result;
        try {
            if (null != this.outStream) {
                String charset = "";
                // UTF8 and any other value fall through to default and encode as UTF-8.
                switch (type) {
                    case GB2312:
                        charset = "GB2312";
                        break;
                    case GBK:
                        charset = "GBK";
                        break;
                    default:
                        charset = "UTF-8";
                        break;
                }
                byte[] bytes = sendStr.getBytes(charset);
                // Writes the encoded bytes in one call without chunking and does not close the
                // link on failure.
                this.outStream.write(bytes);
                result = bytes.length;//成功
                this.outStream.flush();
            } else {
                result = -1;
            }//连接蓝牙失败！
        } catch (Exception e) {
            result = -1;
            System.out.println("发送信息失败，原因：" + e);
        }
        return result;//返回发送结果
    }

    //从打印机接收数据到按字符集编码的字符串中，receiveStr 的字节长度为最多接收的字节数
    public int ReceiveData(StringBuilder receiveStr, charsetType type) {
        int result;
        try {
            if (null != this.inStream) {
                String charset = "";
                switch (type) {
                    case GB2312:
                        charset = "GB2312";
                        break;
                    case GBK:
                        charset = "GBK";
                        break;
                    default:
                        charset = "UTF-8";
                        break;
                }
                // The buffer is sized from the builder's current content encoded in the chosen
                // charset, so the caller sets the maximum by what it puts in; for example, "abcd"
                // in UTF-8 allows at most 4 bytes, and an empty builder reads nothing.
                byte[] bytes = receiveStr.toString().getBytes(charset);
                // read may return fewer bytes than the buffer holds; at end of stream it returns
                // -1, the String constructor below throws, and the catch turns that into -1.
                result = this.inStream.read(bytes);
                // Replaces the builder's whole content with only the bytes actually read, decoded
                // in the same charset.
                receiveStr.replace(0, receiveStr.length(), new String(bytes, 0, result, charset));
            } else {
                result = -1;
            }//连接蓝牙失败！
        } catch (Exception e) {
            result = -1;
            System.out.println("接收信息失败，原因：" + e);
        }
        return result;//返回接收结果
    }
}
