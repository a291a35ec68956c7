/*
 * Drives the plug-in end to end through StandInServer: each test feeds text lines to the server
 * through say, which returns only what that one line printed, and checks the replies or the
 * contents of world.yml. Before each test, start builds a fresh server over a new temporary
 * folder, then alice joins as a plain player and bob joins as an op. Tests that check the disk
 * read world.yml directly, so they depend on the plug-in writing it as soon as a command changes
 * data. secondStartFindsStoredData calls start again on the same folder to check that data
 * survives a restart.
 */
package rensator.spigot.nopickup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Plays the plug-in through the stand-in server, as a player would, and reads what the players are
 * told and the world's data file.
 */
class NoPickupTest {

	/**
	 * The key that alice's entry is expected under in world.yml; the server's Player derives ids
	 * from the name, so this value is the same on every run.
	 */
	private static final String ALICE = "40f5db53-a47a-33ee-b1f6-db0e20deded4";

	/**
	 * JUnit gives each test a new empty folder, so no test sees another's world.yml.
	 */
	@TempDir
	File dir;

	/**
	 * Collects everything the server prints; say empties it first, so each reply holds only one
	 * line's output.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private StandInServer server;

	@BeforeEach
	void start() throws Exception {
		server = new StandInServer(dir, new PrintStream(out, true, "UTF-8"));
		// Alice joins without op, so she gets only the permissions that plugin.yml grants by
		// default.
		say("join alice world");
		// Bob joins with op, so he also gets the permissions whose default is op, which the admin
		// checks below rely on.
		say("join bob world op");
	}

	private String say(String line) throws Exception {
		out.reset();
		server.handle(line);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private Path worldFile() {
		return dir.toPath().resolve("plugins/NoPickup/world.yml");
	}

	private String world() throws IOException {
		return new String(Files.readAllBytes(worldFile()), StandardCharsets.UTF_8);
	}

	@Test
	void enableMakesDataFolderAndRegistersCommand() throws Exception {
		assertTrue(new File(dir, "plugins/NoPickup").isDirectory());
		assertTrue(say("alice /nopickup mode").contains("NoPickup mode is"));
	}

	@Test
	void addStoresItemLowerCaseUnderPlayer() throws Exception {
		assertTrue(say("alice /nopickup add DIRT").contains("Will NOT pickup item"));
		// The upper-case DIRT is stored as dirt. The quotes in 'on' show a string value, since
		// YAML 1.1 reads a bare on as true. The second argument prints the file when the check
		// fails.
		assertTrue(world().contains(ALICE + ":\n    mode: 'on'\n    nopicks:\n    - dirt\n"), world());
	}

	@Test
	void removeTakesItemOut() throws Exception {
		say("alice /nopickup add dirt");
		assertTrue(say("alice /nopickup remove dirt").contains("WILL pickup item"));
		assertFalse(world().contains("dirt"));
	}

	@Test
	void listShowsOwnListAndToAdminAnothers() throws Exception {
		assertTrue(say("alice /nopickup list").contains("No items configured"));
		say("alice /nopickup add dirt");
		assertTrue(say("alice /nopickup list").contains("1 item(s): §a[dirt]"));
		assertTrue(say("alice /nopickup list alice").contains("[dirt]"));
		// An admin can read another player's list, and the reply goes to the admin, bob, not to
		// alice.
		assertTrue(say("bob /nopickup list alice").contains("[bob] §eNoPickup: 1 item(s): §a[dirt]"));
	}

	@Test
	void modeShowsAndSets() throws Exception {
		assertTrue(say("alice /nopickup mode").contains("NoPickup mode is §aon"));
		assertTrue(say("alice /nopickup mode SNEAK").contains("sneak mode"));
		assertTrue(say("alice /nopickup mode").contains("NoPickup mode is §asneak"));
		assertTrue(world().contains("mode: sneak"));
		say("alice /nopickup mode off");
		assertTrue(say("alice /nopickup mode").contains("NoPickup mode is §aoff"));
	}

	@Test
	void pickupsFollowListAndMode() throws Exception {
		say("alice /nopickup add dirt");
		// With mode on, an item on the list is refused and any other item is picked up.
		assertEquals("[alice] pickup of dirt cancelled\n", say("alice pickup dirt"));
		assertEquals("[alice] picked up stone\n", say("alice pickup stone"));
		// Zombie has not joined, so it picks up as a mob, and another entity's list does not apply
		// to it.
		assertEquals("[zombie] picked up dirt\n", say("zombie pickup dirt"));
		say("alice /nopickup mode sneak");
		assertEquals("[alice] pickup of dirt cancelled\n", say("alice pickup dirt"));
		// In sneak mode, listed items are refused only while the player is not sneaking.
		say("alice sneak on");
		assertEquals("[alice] picked up dirt\n", say("alice pickup dirt"));
		say("alice sneak off");
		// In off mode, nothing is refused, even a listed item.
		say("alice /nopickup mode off");
		assertEquals("[alice] picked up dirt\n", say("alice pickup dirt"));
	}

	@Test
	void removeDataClearsOnlinePlayer() throws Exception {
		say("alice /nopickup add dirt");
		// Bob is an admin, so he can clear the data of a player who is online.
		assertTrue(say("bob /nopickup remove-data alice").contains("Removed data for player"));
		assertFalse(world().contains(ALICE));
		assertTrue(say("alice /nopickup list").contains("No items configured"));
	}

	@Test
	void reloadReadsHandEdits() throws Exception {
		say("alice /nopickup add dirt");
		// Edits the file behind the plug-in's back, so only a reload can bring stone in.
		Files.write(worldFile(), world().replace("- dirt", "- stone").getBytes(StandardCharsets.UTF_8));
		assertTrue(say("bob /nopickup reload").contains("reloaded §a1§e files"));
		// the next command gets the data that reload read, not the disk again
		Files.write(worldFile(), world().replace("- stone", "- sand").getBytes(StandardCharsets.UTF_8));
		assertTrue(say("alice /nopickup list").contains("[stone]"));
	}

	@Test
	void helpShowsUsage() throws Exception {
		String usage = "[alice] /nopickup list [player]\n";
		// No subcommand, help, an unknown word, and add without an item all get the usage text.
		assertTrue(say("alice /nopickup").startsWith(usage));
		assertTrue(say("alice /nopickup help").startsWith(usage));
		assertTrue(say("alice /nopickup fly").startsWith(usage));
		assertTrue(say("alice /nopickup add").startsWith(usage));
		assertTrue(say("alice /nopickup mode on off").contains("Usage:"));
	}

	@Test
	void adminCommandsNeedPermission() throws Exception {
		assertTrue(say("alice /nopickup remove-data bob").contains("missing required permission 'nopickup.admin'"));
		assertTrue(say("alice /nopickup reload").contains("missing required permission 'nopickup.admin'"));
		// The trailing space leaves an empty last word, so the completer gets the subcommand
		// position; alice lacks the admin permission, so remove-data and reload are left out.
		assertEquals("[alice] tab: [list, help, add, remove, mode]\n", say("alice tab /nopickup "));
		assertEquals("[bob] tab: [list, help, add, remove, mode, remove-data, reload]\n", say("bob tab /nopickup "));
		// The permission stays listed but is set to false, so the plug-in has to read its value
		// and not just its presence.
		say("bob deny nopickup.admin");
		assertTrue(say("bob /nopickup reload").contains("missing required permission 'nopickup.admin'"));
	}

	@Test
	void tabCompletesArguments() throws Exception {
		say("alice give stone");
		say("alice /nopickup add dirt");
		// Add offers what the player holds, and remove offers what is already on the list.
		assertEquals("[alice] tab: [stone]\n", say("alice tab /nopickup add "));
		assertEquals("[alice] tab: [dirt]\n", say("alice tab /nopickup remove "));
		assertEquals("[alice] tab: [on, sneak, off]\n", say("alice tab /nopickup mode "));
	}

	@Test
	void refusals() throws Exception {
		// Diamond is not a material the server knows, so add refuses it.
		assertTrue(say("alice /nopickup add diamond").contains("Unknow item"));
		assertTrue(say("alice /nopickup remove dirt").contains("No item '§cdirt§e' in list"));
		assertTrue(say("alice /nopickup mode fly").contains("Invalid mode fly"));
		// A non-admin who names another player gets the usage text.
		assertTrue(say("alice /nopickup list bob").startsWith("[alice] /nopickup list [player]\n"));
		assertEquals("[console] This command can only be run by a player\n", say("console /nopickup list"));
	}

	@Test
	void secondStartFindsStoredData() throws Exception {
		say("alice /nopickup add dirt");
		say("alice /nopickup mode sneak");
		// Stop disables the plug-in, and start builds a new server over the same folder, so the
		// list and mode can only come from disk.
		server.stop();
		start();
		assertTrue(say("alice /nopickup list").contains("[dirt]"));
		assertTrue(say("alice /nopickup mode").contains("sneak"));
	}
}
