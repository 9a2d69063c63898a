/*
 * Runs an external calculation program for one person id and date range, waits for it, and reports
 * the outcome as a CompletableFuture. As a Spring service, the @Async method runs on Spring's task
 * executor when called through the injected bean. The program is looked up beside the Tomcat
 * installation derived from the working directory, with a fixed install path as fallback.
 */
package com.dalvilor.smarttime.views.tools;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class Calculation {

	@Async
	public CompletableFuture<String> startCalculation(String start, String end, Long persid) {

		try {

			String cwd = Path.of("").toAbsolutePath().toString();
			Boolean debug = false;

			if (debug == false) {
				cwd = cwd.replace("\\", "/");
				cwd = cwd.toUpperCase();
				// The path is upper-cased with forward slashes and cut before "/TOMCAT":
				// "C:\Tomcat\bin" becomes "C:/TOMCAT/BIN" and then "C:", so the program run is
				// "C:\main.exe".
				int pos = cwd.indexOf("/TOMCAT");
				if (pos >= 0)
					cwd = cwd.substring(0, pos);
				else
					cwd = "C:\\Program Files (x86)\\ExampleSoft\\smart time 9.0";
			} else
				cwd = "C:\\Program Files (x86)\\ExampleSoft\\smart time 9.0";

			// Start, end and persid are inserted verbatim into one argument, e.g.
			// "/STARTCALCULATION#20240101#20240131#42".
			String param = "/STARTCALCULATION#<START>#<END>#<PERSID>";
			param = param.replace("<PERSID>", persid.toString());
			param = param.replace("<START>", start);
			param = param.replace("<END>", end);

			String batchFilePath = cwd + "\\main.exe";

			// run the executable directly so the parameter is not parsed by a shell
			ProcessBuilder processBuilder = new ProcessBuilder(batchFilePath, param);
			processBuilder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
			processBuilder.redirectError(ProcessBuilder.Redirect.DISCARD);
			Process p = processBuilder.start();
			int exit = p.waitFor();
			// Exit code 0 yields "<FINISHED>" and any other code "<ERROR>"; a failure to start, or
			// a null persid, completes the future exceptionally instead.
			return CompletableFuture.completedFuture((exit == 0) ? "<FINISHED>" : "<ERROR>");

		} catch (Exception e) {
			if (e instanceof InterruptedException) {
				// Restores the interrupt flag that is cleared when waitFor is interrupted.
				Thread.currentThread().interrupt();
			}
			return CompletableFuture.failedFuture(e);
		}

	}

}
