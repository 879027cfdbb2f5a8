// Stand-in for a Bukkit server: runs the plug-in that plugin.yml names on console input.
package org.bukkit;

import java.util.Arrays;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer
{
	public static void main(String[] args) throws Exception
	{
		String yml = new String(StandInServer.class.getResourceAsStream("/plugin.yml").readAllBytes());
		JavaPlugin plugin = (JavaPlugin)Class.forName(yml.replaceAll("(?s).*main: *(\\S+).*", "$1")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
		CommandSender console = new CommandSender()
		{
			public void sendMessage(String message)
			{
				System.out.println(message);
			}

			public boolean isOp()
			{
				return true;
			}
		};
		Scanner in = new Scanner(System.in);
		while(in.hasNextLine())
		{
			String[] words = in.nextLine().trim().split(" +");
			String label = words[0].replaceFirst("^/", "");
			// Commands are found by matching indented text in plugin.yml, not by parsing YAML as
			// Bukkit does.
			if(yml.contains("\n  " + label + ":"))
				plugin.onCommand(console, new Command(label), label, Arrays.copyOfRange(words, 1, words.length));
			else
				System.out.println("Unknown command: " + label);
		}
		plugin.onDisable();
	}
}
