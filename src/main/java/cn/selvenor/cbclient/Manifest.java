/*
 * Holds a single permission-name string constant, grouped under a nested permission class.
 */
package cn.selvenor.cbclient;

//百度定位时候需要的权限
public final class Manifest {

    public static final class permission {

        public static final java.lang.String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";

    }

}
