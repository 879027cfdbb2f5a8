package org.ja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.StandInServer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.Test;

public class RestiTest
{
	private final List<String> messages = new ArrayList<>();

	private void run(Class<?> type, boolean op, String... args)
	{
		// Answers isOp with the op flag and treats any other call as sendMessage, recording its
		// first argument.
		CommandSender sender = (CommandSender)Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
			(proxy, method, margs) -> method.getName().equals("isOp") ? op : messages.add((String)margs[0]));
		new Resti().onCommand(sender, new Command("resti"), "resti", args);
	}

	private String receive(ServerSocket server) throws Exception
	{
		// One accept per server, then closed; the 5-second timeout keeps a test from hanging when
		// no request arrives.
		try(server)
		{
			server.setSoTimeout(5000);
			return new String(server.accept().getInputStream().readAllBytes());
		}
	}

	@Test
	public void serverRoutesRestiToAGetOnPort80() throws Exception
	{
		// Bound before main, so the request waits in the backlog until receive accepts it after
		// input runs out.
		ServerSocket server = new ServerSocket(80);
		System.setIn(new ByteArrayInputStream("/resti 127.0.0.1 /a\n".getBytes()));
		StandInServer.main(null);
		assertEquals("GET /a HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n", receive(server));
	}

	@Test
	public void portArgumentOrPort80AfterOneMessage() throws Exception
	{
		ServerSocket server = new ServerSocket(0);
		run(Player.class, true, "127.0.0.1", "" + server.getLocalPort(), "/b");
		assertTrue(receive(server).endsWith("Host: 127.0.0.1:" + server.getLocalPort() + "\r\n\r\n"));
		server = new ServerSocket(80);
		// A non-numeric port gives one message and falls back to port 80.
		run(Player.class, true, "127.0.0.1", "x", "/c");
		assertTrue(receive(server).startsWith("GET /c HTTP/1.1\r\nHost: 127.0.0.1:80\r"));
		assertEquals(1, messages.size());
	}

	@Test
	public void nonOpPlayerAndWrongCountOnlyGetMessages()
	{
		run(Player.class, false, "127.0.0.1", "/a");
		assertEquals(List.of("You need to be op to use this command."), messages);
		run(Player.class, true, "127.0.0.1");
		// The one-argument call adds two messages, the usage line second.
		assertEquals("usage: /resti (address) [port] (path)", messages.get(2));
	}

	@Test
	public void consoleIsToldWhenTheCallFails()
	{
		// A non-Player sender needs no op; the call to port 1 fails.
		run(CommandSender.class, false, "127.0.0.1", "1", "/e");
		assertEquals(List.of("There was an error with the call."), messages);
	}
}
