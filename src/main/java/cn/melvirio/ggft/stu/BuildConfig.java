package cn.melvirio.ggft.stu;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
