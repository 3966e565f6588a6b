/*
 * Translates the printer SDK's resolution enum into this package's dots-per-millimetre enum.
 */
package cn.com.ixvodor.extapi.universal;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;

public class DotsUtils {

    /**
     * The table matches dpi divided by 25.4 and rounded. For example, 203/25.4 ≈ 7.99 gives Dots8,
     * and 300/25.4 ≈ 11.81 gives Dots12. Each FontArea variant returns the same value as its base
     * resolution.
     */
    public static WwCommon.DPIDots dpiConvert2Dots(ixvodorPrinterOperateAPI.PrinterDPI dpi) {
        if (dpi == ixvodorPrinterOperateAPI.PrinterDPI.DPI_178) {
            return WwCommon.DPIDots.Dots7;
        } else if (dpi == ixvodorPrinterOperateAPI.PrinterDPI.DPI_203) {
            return WwCommon.DPIDots.Dots8;
        } else if (dpi == ixvodorPrinterOperateAPI.PrinterDPI.DPI_203_FontArea) {
            return WwCommon.DPIDots.Dots8;
        } else if (dpi == ixvodorPrinterOperateAPI.PrinterDPI.DPI_288) {
            return WwCommon.DPIDots.Dots11;
        } else if (dpi == ixvodorPrinterOperateAPI.PrinterDPI.DPI_300) {
            return WwCommon.DPIDots.Dots12;
        } else if (dpi == ixvodorPrinterOperateAPI.PrinterDPI.DPI_300_FontArea) {
            return WwCommon.DPIDots.Dots12;
        } else if (dpi == ixvodorPrinterOperateAPI.PrinterDPI.DPI_600) {
            return WwCommon.DPIDots.Dots24;
        } else {
            // Any other value falls back to Dots8, the 203 dpi setting. This includes null,
            // because every == test fails for it.
            return WwCommon.DPIDots.Dots8;
        }
    }

}
