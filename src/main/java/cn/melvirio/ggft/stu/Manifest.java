package cn.melvirio.ggft.stu;

public final class Manifest {

	/**
	 * Custom permission names carry the cn.melvirio.ggft.stu package prefix.
	 */
	public static final class permission {
		public static final String JPUSH_MESSAGE =
			"cn.melvirio.ggft.stu.permission.JPUSH_MESSAGE";
		public static final String CALL = "cn.melvirio.ggft.stu.CALL";
	}
}
