/*
 * Runs the main menu of a MIDlet: it draws three items in a centred box with the selected row
 * highlighted, moves the selection on UP and DOWN, and acts on FIRE or Select. The constructor
 * first loads a stored credits count and creates or reloads a creation stamp from two record
 * stores. Choosing the first item asks for confirmation on a Form and then opens the download
 * page, the second hands the canvas to AppState, and the third starts an HTTP request whose reply
 * arrives through onResponse or onError. setCanvas must be called before any key, paint or command
 * handling, since all of them use canvas.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class WallpaperMenu implements InputListener, ConnectionListener {
    
    public WallpaperCanvas canvas;
    
    public Command selectCommand = new Command("Select", Command.ITEM, 1);
    public Command exitCommand   = new Command("Exit", Command.EXIT, 1);
    
    public Font normalFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public Font selectedFont = Font.getFont(Font.FACE_SYSTEM, 
				   Font.STYLE_BOLD, Font.SIZE_SMALL);

    public String freeWallpaperLabel     = "Free Wallpaper";
    public String babesCollectionLabel    = "Babes Collection";
    public String checkCreditsLabel     = "Check Credits";
    public String version               = "1.0";
    
    public String [] menuItems = new String[] {
        freeWallpaperLabel, babesCollectionLabel,
        checkCreditsLabel};

    public int menuWidth;
    public int selectedIndex = 0;

    public AppState app;
    
    /**
     * Holds the first int of the single "account" record, or 0 when that store does not hold
     * exactly one record or the read fails.
     */
    public int credits = 0;
    /**
     * Text of a Date followed by the current milliseconds, written on first run and read back on
     * later runs.
     */
    public String creationStamp;
    public boolean running = true;

    public int menuHeight = 0;

    public MIDlet midlet = null;
    
    public WallpaperMenu(MIDlet midlet) {
        
        this.midlet = midlet;
        int babesCollectionWidth = normalFont.stringWidth(babesCollectionLabel);
        int checkCreditsWidth = normalFont.stringWidth(checkCreditsLabel);
        // Each row is the bold font height plus 4 pixels, so a height of 12 gives 16 per row and
        // 48 for three items.
        menuHeight = (selectedFont.getHeight()+4)*menuItems.length;
        
	// Takes the larger of the two measured label widths and adds 6 pixels of margin.
	menuWidth = babesCollectionWidth > checkCreditsWidth ? babesCollectionWidth : checkCreditsWidth;
	menuWidth += 6;
	app = new AppState(this);

	try {
	    RecordStore rs = RecordStore.openRecordStore("account", true);
	    
	    if(rs.getNumRecords() == 1) {
		
		// Record IDs start at 1, so with one stored record the next ID is 2 and 2 - 1 reads record
		// 1.
		int id = rs.getNextRecordID();
		
		DataInputStream dis = new DataInputStream(
		    new ByteArrayInputStream(rs.getRecord(id-1)));
		
		try {
		    this.credits = dis.readInt();
		} catch(IOException ioe) {}
		
	    }
	
	    rs.closeRecordStore();
	} catch(RecordStoreException re) {}

	try {
	    RecordStore rs = RecordStore.openRecordStore("creationT", true);
	    // An empty store means first run: the stamp is built and saved with writeUTF so that
	    // readUTF below can read it back.
	    if (rs.getNumRecords() == 0) {
		Date d = new Date();
		creationStamp = d.toString() + System.currentTimeMillis();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		dos.writeUTF(creationStamp);
		byte[] blob = baos.toByteArray();
		rs.addRecord(blob, 0, blob.length);
	    } 
	    else if (rs.getNumRecords() == 1) {
		int id = rs.getNextRecordID();
		
		DataInputStream dis = new DataInputStream(
		    new ByteArrayInputStream(rs.getRecord(id-1)));

		try {
			this.creationStamp = dis.readUTF();
		} catch(IOException ioe) {}
	    }

	    rs.closeRecordStore();
	} catch (RecordStoreException re) {} catch(IOException e) {}
    }

    public void onKeyPressed(int keyCode, int gameAction) {
        if(gameAction == Canvas.DOWN) {
	    ++selectedIndex;
	    // Moving down past the last item wraps to the first.
	    if(selectedIndex > menuItems.length - 1) selectedIndex = 0;
	    canvas.repaint();
	} else if(gameAction == Canvas.UP) {
	    --selectedIndex;
	    // Moving up past the first item wraps to the last.
	    if(selectedIndex < 0) selectedIndex = menuItems.length - 1;
	    canvas.repaint();
	} else if(gameAction == Canvas.FIRE) {
	    // FIRE behaves exactly like the Select command.
	    onCommand(selectCommand, canvas);
	}
    }
    
    public void onKeyRepeated(int keyCode, int gameAction) {
    }

    public void paint(Graphics g, int width, int height) {

	// clear screen
	g.setColor(0xFF000000);
	g.fillRect(0, 0, width, height);

        // The box width is the bold width of "Babes Collection" plus 6, so a highlighted row fits
        // inside it.
        int boxWidth = selectedFont.stringWidth(babesCollectionLabel);
        
	boxWidth += 6;
        
	g.setColor(0xFFAA581C);
	// The border rectangle reaches 2 pixels past the inner box on every side.
	g.fillRect(width/2 - boxWidth/2 - 2, 
                    height/2 - menuHeight/2 - 2, boxWidth + 4,
                    menuHeight + 4);

	g.setColor(0xFFF5D18E);
	
	g.fillRect(width/2 - boxWidth/2, height/2 - menuHeight/2, 
		    boxWidth, menuHeight);

	// paint menu
	int sy = height/2 - menuHeight/2;

	for(int index=0;index < menuItems.length;index++) {
	    if(index == selectedIndex) {
		// paint selected item
		g.setFont(selectedFont);
		g.setColor(0xFFFFFF00);
		g.fillRect(width/2 - boxWidth/2, sy,
		   boxWidth, selectedFont.getHeight()+4);

	    } else {
		g.setFont(normalFont);
	    }

	    g.setColor(0x00000000);

	    // Text is anchored at its bottom, one font height below the row top, which leaves 4 pixels
	    // beneath it inside the row.
	    g.drawString(menuItems[index], width/2, 
			    sy + selectedFont.getHeight(),
	                    Graphics.BOTTOM | Graphics.HCENTER);

            sy += (selectedFont.getHeight()+4);
	}
    }

    public void setCanvas(BaseCanvas canvas) {
	// Throws ClassCastException if the canvas passed in is not a WallpaperCanvas.
	this.canvas = (WallpaperCanvas)canvas;
    }
    
    public void onShow() {
	canvas.addCommand(exitCommand);
	canvas.addCommand(selectCommand);
    }

    public void onHide() {
	canvas.removeCommand(exitCommand);
	canvas.removeCommand(selectCommand);
    }
    
    private Form downloadForm;
    private Command yesCommand;
    private Command cancelCommand;
    
    public void onCommand(Command command, Displayable disp) {
	if(command == exitCommand) {
	    canvas.midlet.notifyDestroyed();
	} else if(command == selectCommand) {

	    if(selectedIndex == 0) {

                // The Form and its two commands are built once and reused, but a new listener
                // replaces the old one on each selection.
                if(downloadForm == null) {
                   downloadForm = new Form("Download Wallpaper");
                   downloadForm.append("Select Yes to download free wallpaper?");
                   yesCommand = new Command("Yes", Command.OK, 1);
                   cancelCommand = new Command("Cancel", Command.CANCEL, 1);
                   downloadForm.addCommand(yesCommand);
                   downloadForm.addCommand(cancelCommand);
                }
                
		downloadForm.setCommandListener(
		    new CommandListener() {
			public void commandAction(Command command, 
				   Displayable displayable) {
                            if(cancelCommand == command) {
                               canvas.display.setCurrent(canvas);
			    } 
                            else if(yesCommand == command) {

				// start the wallpaper download
				app.downloadPage.freeWallpaper = true;
				// The flag is set before setPage so that the download page sees it when it takes
				// over.
				canvas.setPage(app.downloadPage);
			    }
			}
		    }
		);

		canvas.setFullScreenMode(true);
		canvas.display.setCurrent(downloadForm);
	    }
	    else if(selectedIndex == 1) {

		canvas.setPage(app);
	    }
	    else {

		// The message goes up before the request starts, so that a quick failure replaces it.
		canvas.showMessage("Checking credits...");

		// A new buffer is made for each request; the HttpRequest fills it, and onResponse reads
		// it afterwards.
		responseBuffer = new StringBuffer();
		
		// The query parameter carries the current credits value; this object receives the response
		// through its ConnectionListener methods.
		creditsRequest = new HttpRequest(
		  "http://www.wallpaper-service.example/clientcredits.jsp?waid="+this.credits,
		   "GET", responseBuffer, this);
		
		creditsRequest.start();
		
	    }

	}
    }
    
    private StringBuffer responseBuffer;
    
    public Form creditsForm = null;
    public HttpRequest creditsRequest = null;
    
    /**
     *  Shows the response of the credits request.
     */
    public void onResponse() {
	
	// The message is taken off the canvas before the form is shown.
	canvas.onHide();

	String response = responseBuffer.toString();
	
	if(creditsForm == null) {
	   creditsForm = new Form("Credits Status");
	  
	}

	// deleteAll clears the previous reply, and adding a command the form already has does nothing,
	// so the Back command appears once.
	creditsForm.deleteAll();
	creditsForm.append(response);
	creditsForm.addCommand(app.backCommand);

	creditsForm.setCommandListener(
	    new CommandListener() {
  	        public void commandAction(Command command, Displayable disp) {
		    if(command == app.backCommand)
		       canvas.display.setCurrent(canvas);
		}
	    }
	 );
         canvas.display.setCurrent(creditsForm);
    }
    
    /**
     * Always false, so a running request is never asked to stop.
     */
    public boolean isCancelled() {
	return false;
    }

     public void onError(Exception exception) {
	// Takes the "Checking credits..." message down before the error message replaces it.
	canvas.onHide();
	canvas.showMessage("Network connection error. Please try again later.", true);
        canvas.display.setCurrent(canvas);
    }

}
