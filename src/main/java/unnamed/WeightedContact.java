package unnamed;

/**
 * A contact that carries a search weight.
 */
public interface WeightedContact {
	int getWeight();
}
