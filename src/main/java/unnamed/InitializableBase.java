/*
 * Each component is counted on its owner when built, and initialize runs doInitialize and then
 * reports to the owner.
 */
package unnamed;

public abstract class InitializableBase extends BaseSource 
{
    public boolean initialized;

    public InitializableBase (final SourceOwner owner)
    {
        super(owner);
        this.owner.componentCount++;
    }

    public final void checkInitialized ()
    {
        if (!this.initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public final void initialize () 
    {
        if (this.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        
        // Only a false result marks the component initialized and notifies the owner; after true,
        // initialize may be called again.
        if (!this.doInitialize()) {
            this.owner.onComponentInitialized();
            this.initialized = true;
        }
    }
    
    public abstract boolean doInitialize ();
}
