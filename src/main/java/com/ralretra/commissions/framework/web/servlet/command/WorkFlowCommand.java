package com.ralretra.commissions.framework.web.servlet.command;

/**
 * Command with a more complex work flow that can be broken into more than one step. A common example
 * of a workflow would be a wizard, where the user is routed to several views, then sees a
 * confirmation page, where if he confirms the input data an {@link EditCommand} is run.
 * <p>
 * This command therefore is made up of zero or more EditCommands (if there is one confirmation page,
 * there is probably one EditCommand; if there are more than one, or there is none, there could be
 * more than one or 0 EditCommands) and one ViewCommand.
 * 
 */
public class WorkFlowCommand implements Command
{
    /**
     * EditCommands to run before the view page is forwarded.
     */
    private EditCommand[] editCommands;

    /**
     * ViewCommand to redirect the web browser to.
     */
    private ViewCommand viewCommand;

    /**
     * Constructor.
     * 
     * @param editCommand the <code>EditCommand</code> to be called before the redirect.
     * @param viewCommand the <code>ViewCommand</code> that the web browser will be redirected to.
     */
    public WorkFlowCommand(EditCommand editCommand, ViewCommand viewCommand)
    {
        // A null editCommand is stored as it is and fails with a NullPointerException when run.
        editCommands = new EditCommand[1];
        editCommands[0] = editCommand;
        this.viewCommand = viewCommand;
    }

    /**
     * Constructor.
     * 
     * @param editCommands the <code>EditCommand</code>s to be called before the redirect.
     * @param viewCommand the <code>ViewCommand</code> that the web browser will be redirected to.
     */
    public WorkFlowCommand(EditCommand[] editCommands, ViewCommand viewCommand)
    {
        // The caller's array is stored by reference, so later changes to it affect this command.
        this.editCommands = editCommands;
        this.viewCommand = viewCommand;
    }

    /**
     * Runs the edit commands' runCommand(RequestManager) until one fails, then the view
     * command's.
     */
    public boolean runCommand(RequestManager req) throws Exception
    {
        boolean allCommandsSuccessful = true;
        // Stops at the first failing edit, so later edits are skipped. An empty array goes
        // straight to the view.
        for (int i = 0; i < editCommands.length; i++)
        {
            if (!editCommands[i].runCommand(req))
            {
                allCommandsSuccessful = false;
                break;
            }
        }
        // The view call comes first in the expression, so the view always runs, even after a
        // failed edit. For example, a failed edit with a successful view returns false.
        allCommandsSuccessful = viewCommand.runCommand(req) && allCommandsSuccessful;
        return allCommandsSuccessful;
    }
}
