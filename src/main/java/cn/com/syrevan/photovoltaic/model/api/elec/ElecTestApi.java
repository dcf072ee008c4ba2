package cn.com.syrevan.photovoltaic.model.api.elec;

/**
 * The REST API of ElecApi_2 under the name some callers use.
 */
public class ElecTestApi extends ElecApi_2 {
}
