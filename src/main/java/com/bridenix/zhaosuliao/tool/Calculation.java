/*
 * Sleeps the calling thread for whole seconds; an interrupt ends the wait early and sets the flag
 * again.
 */
package com.bridenix.zhaosuliao.tool;

/**
 * 在工作线程里停一会儿，让提交时的进度框至少显示片刻
 */
public class Calculation {

	public static void calculate(int seconds) {
		try {
			Thread.sleep(seconds * 1000L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
