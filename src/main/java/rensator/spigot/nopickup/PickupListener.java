/*
 * Cancels item pickups by players whose list in their current world's Data contains the item's key
 * path. Mode off never cancels. Mode sneak cancels only while the player is not sneaking, so
 * sneaking lets the item through. Any exception is logged and the event is left as it was.
 */
package rensator.spigot.nopickup;

import java.util.Set;
import java.util.logging.Level;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;

class PickupListener implements Listener {

	public PickupListener(App app) {
		this.app = app;
	}

	App app;

	@EventHandler
	public void onPickup(EntityPickupItemEvent e) {

		/*
		 * Only players are handled, other living entities pick up as usual.
		 */
		try {
			LivingEntity entity = e.getEntity();
			if (entity instanceof Player) {
				
				String item = e.getItem().getItemStack().getType().getKey().getKey();
				Player player = (Player) entity;
				String world = player.getWorld().getName();
				PlayerData mine = app.getData(world).dataForPlayer(player.getUniqueId().toString());
				String mode = mine.getMode();
				Set<String> nopicks = mine.getNopicks();
				if (!mode.equals(Data.MODE_OFF) && nopicks.contains(item.toLowerCase())) {
					// Example: with mode "sneak" and sneaking true, both tests are false, so the
					// pickup goes ahead.
					if (!mode.equals(Data.MODE_SNEAK) || !player.isSneaking()) {
						e.setCancelled(true);
					}
				}
	    }
		} catch (Exception ex) {
			app.getLogger().log(Level.WARNING,"Exception processing event " + e, ex);
		}
	}

	

}
