package org.ja;

import java.io.PrintStream;
import java.net.Socket;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Resti extends JavaPlugin
{

	@Override
	public void onEnable() // when your plugin is enabled
	{
	}

	@Override
	public void onDisable() // when your plugin is stopped
	{
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		if(cmd.getName().equalsIgnoreCase("resti"))
		{	// If the player (or console) uses our command...
			// Console and other non-player senders skip the op check.
			if(sender instanceof Player && !sender.isOp())
			{
				sender.sendMessage("You need to be op to use this command.");
			}
			else if(args.length == 2)
			{
				if(!doRestCall(args[0], args[1]))
					sender.sendMessage("There was an error with the call.");
			}
			else if(args.length == 3)
			{
				int port = 80;
				try
				{
					port = Integer.parseInt(args[1]);
				}
				catch(Exception e)
				{
					sender.sendMessage("Error, port needs to be an integer between 1 and 49151. Using port 80.");
				}
				// A non-numeric port keeps 80 from the catch and passes here, so the sender gets
				// just one message. Only out-of-range numbers such as 0 or 50000 reach this.
				if(port < 1 || port > 49151)
				{
					port = 80;
					sender.sendMessage("Error, port should be between 1 and 49151 inclusive. Using port 80.");
				}

				if(!doRestCall(args[0], port, args[2]))
					sender.sendMessage("There was an error with the call.");
			}
			else
			{
				sender.sendMessage("Error, there are too many or too few arguments!");
				sender.sendMessage("usage: /resti (address) [port] (path)");
			}

			// Every /resti use counts as handled, even a wrong argument count, since usage was
			// already sent.
			return true;
		}

		return false;
	}

	private boolean doRestCall(String address, String path)	//rest call without port
	{
		getLogger().info("[resti] A rest call is being made: " + address + path);
		try
		{
			Socket sock = new Socket(address, 80);
			PrintStream out = new PrintStream(sock.getOutputStream());
			// a complete request needs a Host header and an empty line at the end
			out.print("GET " + path + " HTTP/1.1\r\nHost: " + address + "\r\n\r\n");
			out.flush();
			// Closing right after the flush means no response is read, so true only says that
			// connecting and writing raised no exception.
			sock.close();
		}
		catch(Exception e)
		{
			getLogger().info("There was an error making that rest call.");
			return false;
		}
		return true;
	}

	private boolean doRestCall(String address, int port, String path)
	{	//rest call with port
		getLogger().info("[resti] A rest call is being made: " + address + ":" + port + path);
		try
		{
			Socket sock = new Socket(address, port);
			PrintStream out = new PrintStream(sock.getOutputStream());
			// a complete request needs a Host header and an empty line at the end
			out.print("GET " + path + " HTTP/1.1\r\nHost: " + address + ":" + port + "\r\n\r\n");
			out.flush();
			sock.close();
		}
		catch(Exception e)
		{
			getLogger().info("There was an error making that rest call.");
			return false;
		}
		return true;
	}

}
