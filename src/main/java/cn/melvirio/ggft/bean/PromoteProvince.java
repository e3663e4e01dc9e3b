/*
 * Serializable id and name pair without any methods.
 */
package cn.melvirio.ggft.bean;

import java.io.Serializable;

/** 代理区域：省份 */
public class PromoteProvince implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
}
