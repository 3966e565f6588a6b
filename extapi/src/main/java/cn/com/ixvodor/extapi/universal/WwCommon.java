/*
 * Shared enums for the printer wrapper. They cover the connection routes and printer models chosen
 * by the name-matching lookups, label kinds, numeric result codes, block kinds, rotation,
 * alignment, cutter settings and dots-per-millimetre resolutions. Every enum that carries an int
 * exposes it through getValue.
 */
package cn.com.ixvodor.extapi.universal;

public class WwCommon {

    //连接类型
    public enum ConnectType {
        /**
         * unknow is reported by the lookups when no adapter, name or SSID matches.
         */
        unknow,
        bluetooth,
        bluetooth_ble,
        serialport,
        wifi,
        /**
         * The Bluetooth lookup picks w10 and h50_old for names it matches without keeping the
         * BluetoothDevice, so these routes come with a null device.
         */
        w10,
        h50_old
    }


    //设备型号
    public enum DeviceType {
        unknow,
        w10,
        p1200,
        h50,
        p30,
        p31,
        p50,
        p51,
        p70,
        p70s,
        hs50,
        tp60,
        cp50
    }

    //标签类型
    public enum LabelType {
        defualt,
        spaceLabel,
        ddfLabel,
        blackMarkLabel,
    }

    /**
     * 打印结果
     */
    public enum PrintResult {
        /**
         * Failures carry negative codes and success carries 0, so a value below zero marks any
         * failure.
         */
        unknowError(-1),
        connectError(-3),
        connectDeviceError(-4),
        createLabelError(-5),
        printError(-6),
        printingError(-7),
        previewError(-8),
        printSuccess(0);

        private final int value;

        PrintResult(int value) {
            this.value = value;
        }

        /**
         * getValue is not a plain getter: each call prints the matching Chinese message to
         * standard output before returning the code. Every constant's code has a case, so each
         * call prints exactly one line, and repeated reads repeat the message.
         */
        public int getValue() {
            switch (value) {

                case -1:
                    System.out.println("未知异常");
                    break;

                case -3:
                    System.out.println("连接操作异常，若使蓝牙连接模式：请尝试打开蓝牙开关，且保证唯一配对示例科技打印机，若使Wifi模式，请在打开WIfi开关，且连接示例科技打印机");
                    break;

                case -4:
                    System.out.println("连接设备异常，若使蓝牙连接模式：请尝试打开蓝牙开关，且保证唯一配对示例科技打印机，若使Wifi模式，请在打开WIfi开关，且连接示例科技打印机");
                    break;

                case -5:
                    System.out.println("创建标签异常");
                    break;

                case -6:
                    System.out.println("打印异常");
                    break;

                case -7:
                    System.out.println("打印机被占用（或正在打印）");
                    break;

                case -8:
                    System.out.println("预览异常");
                    break;

                case 0:
                    System.out.println("打印成功");
                    break;
            }
            return value;
        }
    }

    /**
     * 设置函数执行结果
     */
    public enum SetResult {
        /**
         * Each setting has a success and failure pair: even values mean success and odd values
         * mean failure, so cutOptionSetfailed is 3.
         */
        darknessSetSuccess(0),
        darknessSetfailed(1),
        cutOptionSetSuccess(2),
        cutOptionSetfailed(3);


        private final int value;

        SetResult(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 块类型（文本，条码，二维码，图片，直线，矩形）
     */
    public enum BlockType {
        /**
         * Codes 0 to 5 follow the declaration order, so getValue equals ordinal().
         */
        Text(0),
        Barcode(1),
        Qrcode(2),
        Graphic(3),
        Line(4),
        Rect(5);

        private final int value;

        BlockType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * 块方向（0度，90度，180度，270度）
     */
    public enum Oritention {
        /**
         * Values are rotation angles in degrees rather than indexes, so Oritention90 returns 90,
         * not 1.
         */
        Oritention0(0),
        Oritention90(90),
        Oritention180(180),
        Oritention270(270);

        private final int value;

        Oritention(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 水平对齐方式(左、右、中)
     */
    public enum HorizontalAlignment {
        Left,
        Right,
        Center
    }

    /**
     * 垂直对齐方式(顶、中、底)
     */
    public enum VerticalAlignment {
        Top,
        Center,
        Bottom
    }

    //自动切刀
    public enum CutOption {
        /**
         * Default is -1, outside the 0 to 4 range of the numbered options, and each OptionN
         * returns its own number.
         */
        Default(-1),
        Option0(0),
        Option1(1),
        Option2(2),
        Option3(3),
        Option4(4);

        private final int value;

        CutOption(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    //DPI点数
    public enum DPIDots {
        Dots7(7),       //178dpi（7 dots/mm）
        Dots8(8),       //203dpi（8 dots/mm）
        Dots11(11),     //288dpi（11 dots/mm）
        Dots12(12),    //300dpi（12 dots/mm）
        Dots24(24);    //600dpi（24 dots/mm）

        private final int value;

        DPIDots(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
