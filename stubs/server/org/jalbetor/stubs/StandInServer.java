package org.jalbetor.stubs;

import java.io.IOException;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN SERVER (not part of the app): a small HTTP server on this machine that answers, for
 * real, the paths the keyboard's code asks its outside servers for. The code's host names are
 * pointed here by the hosts file stubs/hosts, given to the JVM as -Djdk.net.hosts.file (see
 * pom.xml); the URLs carry no port, so it listens on port 80.
 *
 * Run alone: mvn -B -q test-compile exec:exec@stubs. Tests start it in-process with start().
 * Each part of the program adds its paths in start() below.
 */
public class StandInServer {

	private static HttpServer sServer;

	/** Starts the server once on the given port (80 for the code's URLs); later calls do nothing. */
	public static synchronized void start(int port) throws IOException {
		if (sServer != null) {
			return;
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(HanjaHandler.PATH, new HanjaHandler());

		server.createContext("/trainer/interface.php", new TrainerScores());
		server.createContext("/trainer/", new TrainerUpdate());
		TrainerNtp.start(123);

		server.createContext("/trainer/smartfilter/", new SmartFilterStandIn());
		server.createContext("/trainer/statistics/", new StatisticsStandIn());
		server.start();
		sServer = server;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		System.out.println("stand-in server on port " + sServer.getAddress().getPort());
	}
}
