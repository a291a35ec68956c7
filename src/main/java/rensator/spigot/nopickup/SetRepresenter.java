/*
 * Registered for every Set subtype, so Data's world files store the no-pickup items as a YAML
 * sequence rather than SnakeYAML's default set form. The sequence tag is used unless a class tag
 * is registered.
 */
package rensator.spigot.nopickup;

import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Represent;
import org.yaml.snakeyaml.representer.Representer;

/**
 * This representer handles the Set<> Java type, dumping it as a block sequence.
 */
class SetRepresenter extends Representer {
	public SetRepresenter() {
		this.multiRepresenters.put(Set.class, new RepresentIterable());
	}

	private class RepresentIterable implements Represent {
		public Node representData(Object data) {
			return representSequence(getTag(data.getClass(), Tag.SEQ), (Iterable) data, DumperOptions.FlowStyle.BLOCK);
		}
	}
}
