/*
 * STAND-IN for the bank's REST API, which these machines cannot reach. It is not the bank's
 * server: a small local server that answers the paths the program's UrlRequestBuilderImpl builds,
 * from a data file of movements, so that every download job can be run and tested here.
 *
 * Start: java stubs/bank-api/BankApiStub.java <port> <data file> [interval ms]
 * The program reaches it through stubs/bank-api/properties/connection.properties put on the
 * classpath before the program's jar.
 *
 * - /last/{token}/transactions.{ext}: movements after the token's stop; the stop moves to the
 *   newest one returned.
 * - /periods/{token}/{from}/{to}/transactions.{ext}: movements dated from..to (yyyy-MM-dd).
 * - /by-id/{token}/{year}/{number}/transactions.{ext}: official statement; statements are monthly
 *   (number = month), from the month of the token's first movement to the last finished month.
 * - /set-last-id/{token}/{id}/, /set-last-date/{token}/{date}/: move the stop (to the id; to the
 *   newest movement dated before the date).
 * - /lastStatement/{token}/statement[?year=Y]: "year,number" of the newest statement (in Y).
 * Bodies: csv, json and xml; other extensions get the csv layout. Each answer carries
 * x-IntervalUseToken; a token used again sooner than the interval gets 409.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankApiStub {

	static final String PREFIX = "/ib_api/rest/";

	record Movement(long id, LocalDate date, String amount, String currency, String counterAccount, String message) {
	}

	/** Movements per token, in id order. */
	static final Map<String, List<Movement>> movements = new HashMap<>();
	static final Map<String, Long> stops = new HashMap<>();
	static final Map<String, Long> lastUse = new HashMap<>();
	static long interval;

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		interval = args.length > 2 ? Long.parseLong(args[2]) : 1000;
		for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split(";", 7);
			movements.computeIfAbsent(f[0], k -> new ArrayList<>())
					.add(new Movement(Long.parseLong(f[1]), LocalDate.parse(f[2]), f[3], f[4], f[5], f[6]));
			stops.put(f[0], 0L);
		}
		movements.values().forEach(list -> list.sort((a, b) -> Long.compare(a.id(), b.id())));

		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PREFIX, BankApiStub::handle);
		server.start();
		System.out.println("Bank API stand-in on http://localhost:" + port + PREFIX + " (interval " + interval + " ms)");
	}

	static synchronized void handle(HttpExchange exchange) throws IOException {
		String[] p = exchange.getRequestURI().getPath().substring(PREFIX.length()).split("/");
		String query = exchange.getRequestURI().getQuery();
		exchange.getResponseHeaders().add("x-IntervalUseToken", String.valueOf(interval));
		try {
			if (p.length < 2 || !movements.containsKey(p[1])) {
				send(exchange, 500, "text/plain", "Neplatný token.");
				return;
			}
			String token = p[1];
			long now = System.currentTimeMillis();
			Long last = lastUse.get(token);
			if (last != null && now - last < interval) {
				send(exchange, 409, "text/plain", "Token byl použit dříve než před " + interval + " ms.");
				return;
			}
			lastUse.put(token, now);
			List<Movement> all = movements.get(token);
			List<Movement> selected = new ArrayList<>();
			switch (p[0]) {
				case "last" -> {
					long stop = stops.get(token);
					for (Movement m : all) {
						if (m.id() > stop) {
							selected.add(m);
							stops.put(token, m.id());
						}
					}
					sendMovements(exchange, p[2], selected);
				}
				case "periods" -> {
					LocalDate from = LocalDate.parse(p[2]);
					LocalDate to = LocalDate.parse(p[3]);
					for (Movement m : all) {
						if (!m.date().isBefore(from) && !m.date().isAfter(to)) {
							selected.add(m);
						}
					}
					sendMovements(exchange, p[4], selected);
				}
				case "by-id" -> {
					int number = Integer.parseInt(p[3]);
					YearMonth month = YearMonth.of(Integer.parseInt(p[2]), 1).plusMonths(number - 1);
					if (number < 1 || number > 12 || month.isBefore(firstStatement(all)) || month.isAfter(newestStatement())) {
						send(exchange, 404, "text/plain", "Výpis " + p[3] + "/" + p[2] + " neexistuje.");
						return;
					}
					for (Movement m : all) {
						if (YearMonth.from(m.date()).equals(month)) {
							selected.add(m);
						}
					}
					sendMovements(exchange, p[4], selected);
				}
				case "set-last-id" -> {
					stops.put(token, Long.parseLong(p[2]));
					send(exchange, 200, "text/plain", "");
				}
				case "set-last-date" -> {
					LocalDate date = LocalDate.parse(p[2]);
					long stop = 0;
					for (Movement m : all) {
						if (m.date().isBefore(date)) {
							stop = m.id();
						}
					}
					stops.put(token, stop);
					send(exchange, 200, "text/plain", "");
				}
				case "lastStatement" -> {
					YearMonth newest = newestStatement();
					Integer year = query == null ? null : Integer.valueOf(query.substring("year=".length()));
					if (year != null && YearMonth.of(year, 12).isBefore(newest)) {
						newest = YearMonth.of(year, 12);
					}
					if ((year != null && newest.getYear() != year) || newest.isBefore(firstStatement(all))) {
						send(exchange, 404, "text/plain", "Žádný výpis.");
						return;
					}
					send(exchange, 200, "text/plain", newest.getYear() + "," + newest.getMonthValue());
				}
				default -> send(exchange, 404, "text/plain", "Neznámý požadavek.");
			}
		} catch (RuntimeException e) {
			send(exchange, 500, "text/plain", "Chybný požadavek: " + e.getMessage());
		}
	}

	static YearMonth firstStatement(List<Movement> all) {
		return YearMonth.from(all.get(0).date());
	}

	/** The newest statement is that of the last finished month. */
	static YearMonth newestStatement() {
		return YearMonth.now().minusMonths(1);
	}

	static void sendMovements(HttpExchange exchange, String fileName, List<Movement> list) throws IOException {
		String ext = fileName.substring(fileName.indexOf('.') + 1);
		StringBuilder b = new StringBuilder();
		if (ext.equals("json")) {
			b.append("{\"transactions\":[");
			for (Movement m : list) {
				b.append(m == list.get(0) ? "" : ",").append("{\"id\":").append(m.id()).append(",\"date\":\"")
						.append(m.date()).append("\",\"amount\":").append(m.amount()).append(",\"currency\":\"")
						.append(m.currency()).append("\",\"counterAccount\":\"").append(m.counterAccount())
						.append("\",\"message\":\"").append(m.message().replace("\\", "\\\\").replace("\"", "\\\""))
						.append("\"}");
			}
			send(exchange, 200, "application/json", b.append("]}").toString());
		} else if (ext.equals("xml")) {
			b.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<transactions>\n");
			for (Movement m : list) {
				b.append("  <transaction id=\"").append(m.id()).append("\" date=\"").append(m.date())
						.append("\" amount=\"").append(m.amount()).append("\" currency=\"").append(m.currency())
						.append("\" counterAccount=\"").append(m.counterAccount()).append("\">")
						.append(m.message().replace("&", "&amp;").replace("<", "&lt;")).append("</transaction>\n");
			}
			send(exchange, 200, "application/xml", b.append("</transactions>\n").toString());
		} else {
			b.append("id;date;amount;currency;counterAccount;message\n");
			for (Movement m : list) {
				b.append(m.id()).append(';').append(m.date()).append(';').append(m.amount()).append(';')
						.append(m.currency()).append(';').append(m.counterAccount()).append(';').append(m.message())
						.append('\n');
			}
			send(exchange, 200, "text/csv", b.toString());
		}
	}

	static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", contentType + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
