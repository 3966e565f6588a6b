/*
 * testArray is true only for a non-null list of at least count elements, so a count of zero
 * accepts an empty list.
 */
package cn.com.ixvodor.extapi.universal;

import java.util.List;

public class ArrayUtils {

    /**
     * 测试List的count个元素是否合法
     */
    public static boolean testArray(List list, int count) {
        if (null != list && list.size() >= count) {
            return true;
        } else {
            return false;
        }
    }
}
