/*
 * Carries a list position together with the flag isFavourateShouldIncrease; both are fixed when
 * the object is built and read back through the getters.
 */
package pl.zennoto.supera.amoledpro.PojoClass;

public class ChangeFavouriteClass {

    int position;
    boolean isFavourateShouldIncrease;

    public ChangeFavouriteClass(int position, boolean isFavourateShouldIncrease) {
        this.position = position;
        this.isFavourateShouldIncrease = isFavourateShouldIncrease;
    }

    public int getPosition() {
        return position;
    }

    public boolean isFavourateShouldIncrease() {
        return isFavourateShouldIncrease;
    }
}
